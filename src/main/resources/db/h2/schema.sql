-- IDKEY de uma linha nova vem da trigger PARAMETROGERAL, que trata o 0 padrão como vazio.
create sequence S_PARAMETROGERAL_ID start with 1;

alter table ParametroGeral alter column IDKEY set default 0;

create trigger PARAMETROGERAL before insert on ParametroGeral for each row call "br.com.ralronex.h2.trigger.PARAMETROGERAL";
