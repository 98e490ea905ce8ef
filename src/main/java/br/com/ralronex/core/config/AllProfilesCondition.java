/*
 * Spring condition that matches only when the environment accepts every profile named in each
 * AllProfiles annotation on the element. A missing annotation or a missing environment also
 * matches.
 */
package br.com.ralronex.core.config;

import br.com.ralronex.core.annotation.AllProfiles;

import java.util.Objects;
import java.util.stream.Stream;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;
import org.springframework.util.MultiValueMap;

public class AllProfilesCondition implements Condition {

    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        MultiValueMap<String, Object> attrs = metadata.getAllAnnotationAttributes(
                AllProfiles.class.getName());

        if (Objects.nonNull(context.getEnvironment()) && Objects.nonNull(attrs)) {
            for (Object value : attrs.get("value")) {

                String[] neededProfiles = (String[]) value;

                // Every name must be accepted: with @AllProfiles({"a","b"}) and only "a" active,
                // "b" fails and the element is skipped; an empty array matches.
                if (!Stream.of(neededProfiles).allMatch(context.getEnvironment()::acceptsProfiles)) {
                    return false;
                }
            }
        }

        return true;
    }

}
