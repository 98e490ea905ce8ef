package br.com.ralronex.core.enumerable.common;

import br.com.ralronex.core.enumerable.EnumConverter;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Códigos que representam modulos no sistema
 */
public enum ModuloEnum implements EnumConverter<ModuloEnum, String> {

        /**
         * Quando o codigo do modulo é inválido (ou nulo)
         */
        MODULO_UNDEFINED("", "", "", ModuloPessoaEscopo.UNDEFINED),

        /**
         * The codes mix one-digit values ("2") and zero-padded ones ("01", "05"), and getByValue
         * has to accept both forms.
         */
        MODULO_RH("01", "", "aise\\cliente\\folha\\rhfolha.exe", ModuloPessoaEscopo.PESSOAL),
        MODULO_ORCAMENTO("2", "", "orcelo\\orcelo.exe", ModuloPessoaEscopo.FORNECEDOR),
        MODULO_SISCOP("3", "", "siscop\\siscop.exe", ModuloPessoaEscopo.FORNECEDOR),
        /**
         * The resource may repeat across constants, for example "protocolo" here and in
         * MODULO_OXY_PROCESSOS, so the resource is not a unique key; only the value is looked up.
         */
        MODULO_PROTOCOLO("4", "protocolo", "\\protocolo\\scp.exe", ModuloPessoaEscopo.PROTOCOLO),
        MODULO_TRIBUTARIO("05", "", "aise\\cliente\\tributos\\tributos.exe", ModuloPessoaEscopo.CONTRIBUINTE),
        MODULO_PATRIMONIO("7", "", "patrimonio\\patrimonio.exe", ModuloPessoaEscopo.FORNECEDOR),
        MODULO_FROTAS("8", "", "controle de frotas\\frotas.exe", ModuloPessoaEscopo.FORNECEDOR),
        MODULO_COMPRAS("10", "", "apice\\compras.exe", ModuloPessoaEscopo.FORNECEDOR),
        MODULO_SIGELO("11", "", "sigeloam\\sigeloam.exe", ModuloPessoaEscopo.FORNECEDOR),
        MODULO_CONTROLE_INTERNO("12", "", "controle interno\\controleinterno.exe", ModuloPessoaEscopo.PROTOCOLO),
        MODULO_TESOURARIA("15", "", "tesouraria\\caixa.exe", ModuloPessoaEscopo.FORNECEDOR),
        MODULO_ALMOXARIFADO("19", "almoxarifado", "almoxarifado\\almoxarifado.exe", ModuloPessoaEscopo.FORNECEDOR),
        MODULO_LRF("20", "", "lrf\\lrf.exe", ModuloPessoaEscopo.FORNECEDOR),
        MODULO_OBRAS("25", "", "aise\\cliente\\obras\\obras.exe", ModuloPessoaEscopo.FORNECEDOR),
        /**
         * An empty path means the module has no executable; getPath returns "" and never null.
         */
        MODULO_MAIS_ISS("26", "", "", ModuloPessoaEscopo.CONTRIBUINTE),
        MODULO_ESOCIAL("30", "", "aise\\cliente\\esocial\\esocial.exe", ModuloPessoaEscopo.PESSOAL),
        MODULO_SEGURANCA_TRABALHO("31", "", "aise\\cliente\\segurancamedicina\\segurancamedicina.exe", ModuloPessoaEscopo.PESSOAL),
        MODULO_RECRUTAMENTO_SELECAO("32", "", "aise\\cliente\\recrutamentoselecao\\recrutamentoselecao.exe", ModuloPessoaEscopo.PESSOAL),
        MODULO_AVALIACAO_FUNCIONAL("33", "", "aise\\cliente\\avaliacaofuncional\\avaliacaofuncional.exe",
                        ModuloPessoaEscopo.PESSOAL),
        MODULO_PORTAL_TRANSPARENCIA("34", "portaltransparencia", "", ModuloPessoaEscopo.UNDEFINED),
        MODULO_PROCESSOJUDICIAL("39", "", "aise\\cliente\\processojudicial\\processojudicial.exe", ModuloPessoaEscopo.UNDEFINED),

        MODULO_OXY_PORTAL_CONTRIBUINTE("49", "portalcontribuinte", "", ModuloPessoaEscopo.UNDEFINED),
        MODULO_OXY_PORTAL_TRANSPARENCIA("50", "portaltransparencia", "", ModuloPessoaEscopo.UNDEFINED),
        MODULO_OXY_PROCESSOS("51", "protocolo", "", ModuloPessoaEscopo.UNDEFINED),
        MODULO_OXY_TRIBUTOS("52", "tributos", "", ModuloPessoaEscopo.UNDEFINED),
        MODULO_OXY_CONTABIL("53", "contabil", "", ModuloPessoaEscopo.UNDEFINED),
        MODULO_OXY_PORTAL_SERVICOS("54", "portalservicos", "", ModuloPessoaEscopo.UNDEFINED),
        MODULO_OXY_OUVIDORIA("55", "ouvidoria", "", ModuloPessoaEscopo.UNDEFINED),
        MODULO_OXY_GEO_PORTAL("56", "", "", ModuloPessoaEscopo.UNDEFINED),
        MODULO_OXY_ALMOXARIFADO("57", "almoxarifado", "", ModuloPessoaEscopo.UNDEFINED),
        MODULO_OXY_COMBUSTIVEL("58", "combustivel", "", ModuloPessoaEscopo.UNDEFINED),
        MODULO_OXY_FROTAS("59", "frotas", "", ModuloPessoaEscopo.UNDEFINED),
        /**
         * The constants are not in code order ("66" comes before "60"); lookups scan every value,
         * so the order does not matter.
         */
        MODULO_OXY_ORCAMENTO("66", "orcamento", "", ModuloPessoaEscopo.UNDEFINED),
        MODULO_OXY_CUSTOS("60", "custos", "", ModuloPessoaEscopo.UNDEFINED),
        MODULO_OXY_FOLHA_PAGAMENTO("67", "folha-pagamento", "", ModuloPessoaEscopo.UNDEFINED),

        MODULO_UNICO("90", "unico", "aise\\cliente\\unico\\unico.exe", ModuloPessoaEscopo.UNDEFINED),

        MODULO_LOGIN("99", "", "loginunico\\login.exe", ModuloPessoaEscopo.UNDEFINED);

        private final String value;

        private final String resource;

        private final String path;

        private final ModuloPessoaEscopo moduloPessoaEscopo;

        /**
         * Argument order is value, resource, path, escopo; the assignments differ in order but map
         * one to one.
         */
        private ModuloEnum(String value, String resource,String path, ModuloPessoaEscopo moduloPessoaEscopo) {
                this.value = value;
                this.resource = resource;
                this.moduloPessoaEscopo = moduloPessoaEscopo;
                this.path = path;
        }

        @Override
        public String getValue() {
                return value;
        }

        @Override
        public String getDescricao() {
                // The description is the constant name, so renaming a constant changes what
                // callers see.
                return this.name();
        }

        /**
         * O resource que o modulo representa
         * @return o resource ou uma string vazia
         */
        public String getResource() {
                return this.resource;
        }

        /**
         * Caminho para o executavel
         * @return o caminho para ao executavel ou uma string vazia
         */
        public String getPath() {
               return this.path;
        }

        /**
         * Recupera o modulo pelo seu código, caso não seja encontrado então retornará o default sendo MODULO_UNDEFINED.
         * Validará primeiro os valores passados sem formatar. casso não encontre o valor entonces vai ser formatado
         * para o tamnho correto 'LPAD'
         *
         * @param value Valor com o "código" do modulo
         * @return A instancia do modulo, caso não encontre o código, retornara o valor default MODULO_UNDEFINED
         */
        public static ModuloEnum getByValue(String value) {
                // First try an exact match, for example "05" finds MODULO_TRIBUTARIO.
                ModuloEnum modulo = internalGetModuloByValue(value);

                if (modulo.equals(MODULO_UNDEFINED)) {
                        // Retry with a zero pad to two characters: "5" becomes "05", "1" becomes
                        // "01". A code stored unpadded, such as "2", is already found by the first
                        // try. Null stays null after the pad and ends in MODULO_UNDEFINED.
                        return internalGetModuloByValue(StringUtils.leftPad(value, 2, '0'));
                }

                return modulo;
        }

        /**
         * Busca pelo código do model, mais não faz formatação do valor mais sim validara o valor direto.
         *
         * @param value Valor do código do modulo, pode ser nulo
         * @return A instancia do ModuloEnum, caso não encontre o valor então retorna o default
         */
        private static ModuloEnum internalGetModuloByValue(String value) {
                List<ModuloEnum> moduloEnums = Arrays.asList(ModuloEnum.values());

                for (ModuloEnum moduloEnum : moduloEnums) {
                        // value is never null, so a null argument just fails equals and never
                        // throws.
                        if (moduloEnum.value.equals(value)) {
                                return moduloEnum;
                        }
                }

                // Falls back to MODULO_UNDEFINED instead of null, so callers can compare without a
                // null check.
                return ModuloEnum.MODULO_UNDEFINED;
        }

        public Long getLongValue() {
                // Codes that do not parse become 0. MODULO_UNDEFINED ("") gives 0, and "01" gives
                // 1.
                return NumberUtils.toLong(getValue(), 0L);
        }

        public ModuloPessoaEscopo getModuloPessoaEscopo() {
                return moduloPessoaEscopo;
        }
}
