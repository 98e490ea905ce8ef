/*
 * CRUD service for general parameters, looked up by module and parameter name. Its front-end
 * variants blank the value of sensitive parameters: somenteAtualizar lists the names whose value
 * may be written but not read back, and both ToFront methods null valor for those names.
 */
package br.com.ralronex.portalservicos.service;

import br.com.ralronex.core.service.support.CrudService;
import br.com.ralronex.portalservicos.domain.ParametroGeral;
import br.com.ralronex.portalservicos.repository.ParametroGeralRepository;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ParametroGeralService extends CrudService<ParametroGeral, Long> {

    private final ParametroGeralRepository parametroGeralRepository;

    @Autowired
    public ParametroGeralService(ParametroGeralRepository parametroGeralRepository) {
        this.parametroGeralRepository = parametroGeralRepository;
    }

    /**
     * Holds only SENHASMTP. Adding a name here hides its value in both ToFront methods.
     */
    public List<String> somenteAtualizar(){
        return Arrays.asList(MailParametroGeralEnum.SENHASMTP.name());
    }

    /**
     * Compares parametro with each listed name and sets valor to null on a match. Other parameters
     * come back unchanged.
     */
    public ParametroGeral findOneToFront(String modulo, String param){
        ParametroGeral parametroEncontrado = findByModuloAndParametro(modulo, param);
        somenteAtualizar().forEach(parametro ->{
            if(parametroEncontrado.getParametro().equals(parametro)){
                parametroEncontrado.setValor(null);
            }
        });
        return parametroEncontrado;
    }

    public ParametroGeral findByModuloAndParametro(String modulo, String parametro) {
        return parametroGeralRepository.findByModuloAndParametro(modulo, parametro);
    }

   /**
    * Returns null for an unknown module and parameter pair instead of failing.
    */
   public ParametroGeral findByModuloAndParametroToFront(String modulo, String param){
        ParametroGeral parametroEncontrado = findByModuloAndParametro(modulo, param);
        if (parametroEncontrado == null) {
            return null;
        }
        // Desanexada, a entidade esconde o valor só na resposta, sem gravá-lo no banco
        getEm().detach(parametroEncontrado);
        somenteAtualizar().forEach(parametro ->{
            if(parametroEncontrado.getParametro().equals(parametro)){
                parametroEncontrado.setValor(null);
            }
        });
        return parametroEncontrado;
   }

    /**
     * Checks existence by primary key only.
     */
    public Boolean exists(Long id){
        return parametroGeralRepository.existsById(id);
    }
}
