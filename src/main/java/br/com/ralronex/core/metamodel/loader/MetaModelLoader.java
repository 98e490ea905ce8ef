/*
 * Builds the metamodel of a class by reflection. It walks the class and then each superclass up to
 * Object, turning every non-static, non-transient, non-synthetic field without MetaModelIgnore
 * into a MetaModelField, along with every declared method annotated with CalculatedModel. Each
 * entry records a few things: the item type (for collections), a caption, whether it is a key, and
 * a JPA relation kind. Non-simple types get their subfields from the same loadFields, wrapped in a
 * memoizing supplier. Nested levels are therefore built only when first read and at most once per
 * supplier, which lets models with cycles load without endless recursion.
 */
package br.com.ralronex.core.metamodel.loader;

import br.com.ralronex.core.jpa.support.JpaUtil;
import br.com.ralronex.core.metamodel.MetaModel;
import br.com.ralronex.core.metamodel.MetaModelField;
import br.com.ralronex.core.metamodel.MetaModelRelation;
import br.com.ralronex.core.metamodel.annotation.CalculatedModel;
import br.com.ralronex.core.metamodel.annotation.Caption;
import br.com.ralronex.core.metamodel.annotation.MetaModelIgnore;

import com.google.common.base.Suppliers;

import java.beans.Introspector;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.persistence.Embedded;
import javax.persistence.EmbeddedId;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

import org.apache.commons.lang3.StringUtils;

/**
 * Monta o metamodelo de uma classe a partir dos seus campos (e dos getters com
 * {@link CalculatedModel}), sem os campos com {@link MetaModelIgnore}.
 */
public final class MetaModelLoader {

    private MetaModelLoader() {
    }

    public static MetaModel newMetaModel(final Class<?> clazz) {
        // The top-level list is memoized as well, so the reflection walk runs on first use and
        // then once per MetaModel. Two calls for the same class still build two separate
        // metamodels.
        return new MetaModel(clazz, Suppliers.memoize(() -> loadFields(clazz)));
    }

    private static List<MetaModelField> loadFields(final Class<?> clazz) {
        final List<MetaModelField> fields = new ArrayList<>();
        // The walk starts at clazz and climbs, so subclass fields come before inherited ones.
        // getSuperclass returns null for interfaces and primitives, which also ends the loop.
        for (Class<?> current = clazz; current != null && current != Object.class; current = current.getSuperclass()) {
            for (final Field field : current.getDeclaredFields()) {
                // Static, transient and synthetic fields are left out, as is anything marked
                // MetaModelIgnore. Only instance state declared in source reaches the metamodel.
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())
                    && !field.isSynthetic() && !field.isAnnotationPresent(MetaModelIgnore.class)) {
                    fields.add(newField(field.getName(), field.getType(), field.getGenericType(), field, false));
                }
            }
            // getDeclaredMethods sees methods of any access level, but only those of the current
            // class. Inherited CalculatedModel getters are picked up when the loop reaches the
            // class that declares them.
            for (final Method method : current.getDeclaredMethods()) {
                final CalculatedModel calculated = method.getAnnotation(CalculatedModel.class);
                if (calculated != null) {
                    // A non-blank fieldPath wins. Otherwise the get or is prefix is dropped and
                    // the rest decapitalized, e.g. getValorTotal gives "valorTotal" and isAtivo
                    // gives "ativo".
                    final String name = StringUtils.defaultIfBlank(calculated.fieldPath(),
                        Introspector.decapitalize(method.getName().replaceFirst("^(get|is)", "")));
                    fields.add(newField(name, method.getReturnType(), method.getGenericReturnType(), method, true));
                }
            }
        }
        return fields;
    }

    private static MetaModelField newField(final String name, final Class<?> type, final Type genericType,
                                           final AnnotatedElement element, final boolean calculated) {
        // Collections are detected from the declared type. For List<Item>, clazz becomes Item; for
        // a raw List or a wildcard argument, elementType falls back to Object.
        final boolean collection = Collection.class.isAssignableFrom(type);
        final Class<?> clazz = collection ? elementType(genericType) : type;
        // Enums and whatever JpaUtil.isSimpleProperty accepts are leaves. They get relation NONE
        // and an empty subfield list, so getFields never descends into them.
        final boolean simple = clazz.isEnum() || JpaUtil.isSimpleProperty(clazz);
        final Caption caption = element.getAnnotation(Caption.class);

        // The caption falls back to the field name, and Id or EmbeddedId marks the key. Subfields
        // of non-simple types are loaded lazily from the item class.
        return new MetaModelField(name, clazz,
            caption == null ? name : caption.value(),
            element.isAnnotationPresent(Id.class) || element.isAnnotationPresent(EmbeddedId.class),
            calculated,
            simple ? MetaModelRelation.NONE : relation(element, collection),
            simple ? Collections::emptyList : Suppliers.memoize(() -> loadFields(clazz)));
    }

    /**
     * O tipo da relação JPA; coleções são tratadas como ONE_TO_MANY e objetos não mapeados não têm.
     */
    private static MetaModelRelation relation(final AnnotatedElement element, final boolean collection) {
        // The checks run in order. EmbeddedId is reported as EMBEDDED rather than as a plain key
        // object.
        if (element.isAnnotationPresent(Embedded.class) || element.isAnnotationPresent(EmbeddedId.class)) {
            return MetaModelRelation.EMBEDDED;
        }
        // Any Collection type counts as ONE_TO_MANY even without an annotation, and ManyToMany is
        // folded into the same value.
        if (collection || element.isAnnotationPresent(OneToMany.class) || element.isAnnotationPresent(ManyToMany.class)) {
            return MetaModelRelation.ONE_TO_MANY;
        }
        if (element.isAnnotationPresent(ManyToOne.class)) {
            return MetaModelRelation.MANY_TO_ONE;
        }
        if (element.isAnnotationPresent(OneToOne.class)) {
            return MetaModelRelation.ONE_TO_ONE;
        }
        // null for a non-simple object with none of these annotations; getRelation then returns an
        // empty Optional.
        return null;
    }

    private static Class<?> elementType(final Type genericType) {
        if (genericType instanceof ParameterizedType) {
            // Only the first type argument is read, which for a Collection is its element type.
            final Type argument = ((ParameterizedType) genericType).getActualTypeArguments()[0];
            if (argument instanceof Class) {
                return (Class<?>) argument;
            }
        }
        return Object.class;
    }
}
