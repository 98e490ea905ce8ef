/*
 * Builds DTOs that reference each other in a cycle. The account holds the link, the link points
 * back to the account twice and holds a permission, and the permission points back to the link.
 * The test checks that toString and hashing finish instead of recursing without end. toString
 * still shows the link's idCadastro and the nested permission.
 */
package br.com.ralronex.portalservicos;

import static org.assertj.core.api.Assertions.assertThat;

import br.com.ralronex.portalservicos.domain.AcessoWebDTO;
import br.com.ralronex.portalservicos.domain.AcessoWebPermissaoDTO;
import br.com.ralronex.portalservicos.domain.AcessoWebVinculoDTO;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class AcessoWebVinculoDTOTest {

    @Test
    void vinculoEPermissaoQueApontamDeVoltaNaoRecursam() {
        final AcessoWebDTO acessoWeb = new AcessoWebDTO();
        final AcessoWebVinculoDTO vinculo = new AcessoWebVinculoDTO();
        vinculo.setIdCadastro(7L);
        vinculo.setAcessoWeb(acessoWeb);
        vinculo.setAcessoWebLiberou(acessoWeb);
        acessoWeb.setAcessoWebVinculos(List.of(vinculo));
        final AcessoWebPermissaoDTO permissao = new AcessoWebPermissaoDTO();
        permissao.setAcessoWebEmpresa(vinculo);
        vinculo.setAcessoWebPermissoes(List.of(permissao));

        assertThat(acessoWeb.toString()).contains("idCadastro=7", "AcessoWebPermissaoDTO(");
        // Set.of rejects duplicate elements, so this line also fails if any two of the three
        // objects compare equal.
        assertThat(Set.of(acessoWeb, vinculo, permissao)).hasSize(3);
    }
}
