/*
 * Mutable month holder carried in ExercicioInfo's meses list, with Lombok generating accessors and
 * constructors.
 */
package br.com.ralronex.core.common.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class MesInfo {

    private Integer mes;

}
