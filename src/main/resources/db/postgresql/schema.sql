-- IDKEY de uma linha nova vem da sequence S_PARAMETROGERAL_ID.
create sequence S_PARAMETROGERAL_ID start with 1;

alter table ParametroGeral alter column IDKEY set default nextval('S_PARAMETROGERAL_ID');
