package br.com.ralronex.core.common.dto;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok supplies the accessors, equals and hashCode. With the no-arg constructor, meses starts as
 * an empty mutable list.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ExercicioInfo {

    private Integer exercicio;

    /**
     * Ordenada no lugar pelo AppInfoResource, por isso é mutável.
     */
    private List<MesInfo> meses = new ArrayList<>();

}
