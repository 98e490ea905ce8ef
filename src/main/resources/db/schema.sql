-- Tabelas do Portal Serviços, no H2 (profile dev, no schema H2_UNICO) e no PostgreSQL (profile
-- production, no schema do usuário do dbconfig); depois vem o script do banco em db/h2 ou db/postgresql.

create table TribAcessoWeb (
    IDAcessoWeb bigint not null primary key,
    cpf varchar(15),
    dataNascimento date,
    nome varchar(60),
    rg varchar(15),
    orgaoEmissor varchar(10),
    ufEmissor varchar(2),
    identificacaoProfissional varchar(20),
    tipoConselho varchar(20),
    logradouro varchar(100),
    numero varchar(10),
    complemento varchar(50),
    bairro varchar(50),
    cidade varchar(50),
    uf varchar(2),
    cep varchar(8),
    email varchar(100),
    telefone varchar(15),
    celular varchar(15),
    senha varchar(50),
    codigoAcessoEsqueciMinhaSenha varchar(50),
    dataLimiteEsqueciMinhaSenha date,
    dataCadastro date default current_date,
    ativo varchar(1),
    codigoAlteracaoSenha varchar(70),
    administrador varchar(1)
);

create table tribacessowebtipopermissao (
    IDTipoPermissao bigint not null primary key,
    descricao varchar(50),
    idComponente varchar(50),
    modulo varchar(2)
);

create table TribAcessoWebContribuinte (
    IDAcessoWeb bigint not null references TribAcessoWeb (IDAcessoWeb),
    IDTipoPermissao bigint not null references tribacessowebtipopermissao (IDTipoPermissao)
);

create table TribAcessoWebEmpresa (
    IDAcessoWebEmpresa bigint not null primary key,
    IDAcessoWeb bigint references TribAcessoWeb (IDAcessoWeb),
    IDAcessoWebLiberou bigint references TribAcessoWeb (IDAcessoWeb),
    dataLiberacao date default current_date,
    idCadastro bigint
);

create table TribAcessoWebPermissao (
    IDPermissao bigint not null primary key,
    IDAcessoWebEmpresa bigint references TribAcessoWebEmpresa (IDAcessoWebEmpresa),
    IDTipoPermissao bigint references tribacessowebtipopermissao (IDTipoPermissao)
);

create table TribAcessoWebModulo (
    IdModulo bigint not null primary key,
    descricao varchar(100),
    tipo varchar(1),
    url varchar(255),
    imagem varchar(255),
    ativo varchar(1)
);

create table TribAcessoWebSeletor (
    IDSELETOR bigint not null primary key,
    IdModulo bigint references TribAcessoWebModulo (IdModulo),
    descricao varchar(100),
    ativo varchar(1),
    tipo varchar(1),
    url varchar(255),
    rota varchar(255),
    icone varchar(100)
);

create table entidade (
    entidade bigint not null primary key,
    nome varchar(100),
    entidadePrincipal varchar(1),
    brasao bytea
);

create table ParametroGeral (
    IDKEY bigint not null primary key,
    modulo varchar(2),
    parametro varchar(50),
    valor varchar(255)
);
