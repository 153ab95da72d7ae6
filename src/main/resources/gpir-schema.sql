-- GPIR schema for PostgreSQL
create sequence if not exists hibernate_sequence;

create table if not exists architecture (
    id integer primary key,
    name varchar(255)
);

create table if not exists institution (
    id integer primary key,
    name varchar(255),
    short_name varchar(255),
    url varchar(255)
);

create table if not exists department (
    id integer primary key,
    name varchar(255),
    short_name varchar(255),
    url varchar(255),
    institution_id integer references institution (id)
);

create table if not exists contact (
    id integer primary key,
    first_name varchar(255),
    last_name varchar(255),
    email varchar(255),
    phone varchar(255),
    address1 varchar(255),
    address2 varchar(255),
    city varchar(255),
    state varchar(255),
    country varchar(255),
    zip varchar(255),
    url varchar(255)
);

create table if not exists site (
    id integer primary key,
    name varchar(255),
    phone varchar(255),
    address1 varchar(255),
    address2 varchar(255),
    city varchar(255),
    state varchar(255),
    country varchar(255),
    zip varchar(255),
    contact_id integer references contact (id),
    department_id integer references department (id)
);

create table if not exists manufacturer (
    id integer primary key,
    name varchar(255),
    url varchar(255)
);

create table if not exists model (
    id integer primary key,
    name varchar(255),
    url varchar(255)
);

create table if not exists os (
    id integer primary key,
    name varchar(255)
);

create table if not exists os_version (
    id integer primary key,
    version varchar(255),
    os_id integer references os (id)
);

create table if not exists url_type (
    id integer primary key,
    name varchar(255)
);

create table if not exists load_type (
    id integer primary key,
    name varchar(255),
    xml_name varchar(255),
    unit_type varchar(255)
);

create table if not exists vo (
    id integer primary key,
    name varchar(255),
    contact_id integer references contact (id)
);

create table if not exists client (
    id integer primary key,
    name varchar(255),
    hostname varchar(255),
    ipaddress varchar(255),
    location varchar(255)
);

create table if not exists resource (
    id integer primary key,
    type varchar(16) not null,
    num_nodes integer,
    num_processors integer,
    peak_performance varchar(255),
    memory varchar(255),
    scratch_disk varchar(255),
    online varchar(255),
    offline varchar(255),
    peak_polygons varchar(255),
    graphics_hw varchar(255),
    name varchar(255),
    hostname varchar(255),
    ipaddress varchar(255),
    system varchar(255),
    description text,
    site_id integer references site (id),
    department_id integer references department (id),
    model_id integer references model (id),
    manufacturer_id integer references manufacturer (id),
    architecture_id integer references architecture (id),
    os_version_id integer references os_version (id)
);

create table if not exists downtime (
    id integer primary key,
    time varchar(255),
    title varchar(255),
    description text,
    expires varchar(255),
    resource_id integer references resource (id) on delete cascade
);

create table if not exists url (
    id integer primary key,
    url varchar(255),
    title varchar(255),
    description text,
    resource_id integer references resource (id) on delete cascade,
    url_type_id integer references url_type (id)
);

create table if not exists motd (
    id integer primary key,
    body text,
    timestamp timestamp,
    resource_id integer references resource (id) on delete cascade
);

create table if not exists resource_status (
    id integer primary key,
    current integer,
    timestamp timestamp,
    status varchar(255),
    resource_id integer references resource (id) on delete cascade
);

create table if not exists load (
    id integer primary key,
    current integer,
    timestamp timestamp,
    value varchar(255),
    compute_id integer references resource (id) on delete cascade,
    load_type_id integer references load_type (id)
);

create table if not exists node (
    id integer primary key,
    current integer,
    timestamp timestamp,
    name varchar(255),
    status varchar(255),
    cpu_load varchar(255),
    memory_load varchar(255),
    compute_id integer references resource (id) on delete cascade
);

create table if not exists job (
    id integer primary key,
    current integer,
    timestamp timestamp,
    job_identifier varchar(255),
    status varchar(255),
    name varchar(255),
    owner varchar(255),
    queue varchar(255),
    running_on varchar(255),
    submission_time varchar(255),
    start_time varchar(255),
    project varchar(255),
    executable varchar(255),
    priority varchar(255),
    cpu_time_limit varchar(255),
    cpu_duration varchar(255),
    memory_limit varchar(255),
    memory_peak varchar(255),
    memory_current varchar(255),
    memory_average varchar(255),
    processor_limit varchar(255),
    processor_peak varchar(255),
    processor_current varchar(255),
    processor_average varchar(255),
    compute_id integer references resource (id) on delete cascade
);

create table if not exists nws (
    id integer primary key,
    current integer,
    timestamp timestamp,
    bandwidth varchar(255),
    latency varchar(255),
    bw_mae_forecast varchar(255),
    bw_mae_error varchar(255),
    bw_mse_forecast varchar(255),
    bw_mse_error varchar(255),
    lt_mae_forecast varchar(255),
    lt_mae_error varchar(255),
    lt_mse_forecast varchar(255),
    lt_mse_error varchar(255),
    from_id integer references resource (id) on delete cascade,
    to_id integer references resource (id) on delete cascade
);

create table if not exists queue (
    id integer primary key,
    queue_type varchar(255),
    status varchar(255),
    num_jobs integer,
    compute_id integer references resource (id) on delete cascade
);

create table if not exists pc_grid_group (
    id integer primary key,
    guid varchar(255),
    name varchar(255),
    description text,
    state varchar(255),
    pc_grid_id integer references resource (id) on delete cascade
);

create table if not exists pc_grid_data (
    id integer primary key,
    pc_group_guid varchar(255),
    platform varchar(255),
    total_pc integer,
    active_pc integer,
    total_cpu integer,
    active_cpu bigint,
    total_memory bigint,
    disk bigint,
    pc_grid_group_id integer references pc_grid_group (id) on delete cascade
);

create table if not exists pc_grid_device (
    id integer primary key,
    guid varchar(255),
    name varchar(255),
    status varchar(255),
    state varchar(255),
    os_name varchar(255),
    os_version varchar(255),
    nbr_cpu real,
    cpu_clock_rate real,
    cpu_vendor varchar(255),
    cpu_model varchar(255),
    disk_free bigint,
    memory_physical bigint,
    memory_swap bigint,
    vendor_name varchar(255),
    vendor_model varchar(255),
    ipaddress varchar(255),
    last_contact timestamp,
    pc_grid_group_id integer references pc_grid_group (id) on delete cascade
);

create table if not exists pc_grid_job (
    id integer primary key,
    guid varchar(255),
    app_name varchar(255),
    description text,
    ud_job_id integer,
    state varchar(255),
    start_time timestamp,
    end_time timestamp,
    cpu_seconds bigint,
    percent_complete integer,
    pc_grid_id integer references resource (id) on delete cascade
);

create table if not exists pc_grid_job_device (
    id integer primary key,
    job_guid varchar(255),
    device_guid varchar(255),
    device_cpu_seconds bigint,
    pc_grid_job_id integer references pc_grid_job (id) on delete cascade,
    pc_grid_device_id integer references pc_grid_device (id)
);

create table if not exists vo_department (
    vo_id integer not null references vo (id) on delete cascade,
    department_id integer not null references department (id) on delete cascade,
    primary key (vo_id, department_id)
);

create table if not exists resource_vo (
    resource_id integer not null references resource (id) on delete cascade,
    vo_id integer not null references vo (id) on delete cascade,
    primary key (resource_id, vo_id)
);

create table if not exists resource_client (
    resource_id integer not null references resource (id) on delete cascade,
    client_id integer not null references client (id) on delete cascade,
    primary key (resource_id, client_id)
);

create table if not exists resource_contact (
    resource_id integer not null references resource (id) on delete cascade,
    contact_id integer not null references contact (id) on delete cascade,
    primary key (resource_id, contact_id)
);
-- advanced file transfers
create table if not exists adv_files_transfer (
    id integer primary key,
    session varchar(255),
    sourcehost varchar(255),
    sourcedirectory varchar(255),
    targethost varchar(255),
    targetdirectory varchar(255)
);

create table if not exists adv_file_transfer (
    id integer primary key,
    parent_id integer references adv_files_transfer (id) on delete cascade,
    sourcefilename varchar(255),
    targetfilename varchar(255),
    filesize bigint,
    bytestransfered bigint,
    percentcomplete integer,
    exceptionmessage text,
    performancemarker text,
    restartmarker text,
    submitted timestamp,
    completed timestamp,
    rate varchar(255),
    time real
);

-- sequences
create table if not exists sequence (
    id integer primary key,
    session varchar(255),
    status varchar(255)
);

create table if not exists step (
    id integer primary key,
    sequence_id integer references sequence (id) on delete cascade,
    type varchar(255),
    status varchar(255),
    adv_files_transfer_id integer references adv_files_transfer (id)
);

create table if not exists step_parameter (
    id integer primary key,
    step_id integer references step (id) on delete cascade,
    name varchar(255),
    value text
);

create table if not exists step_state (
    id integer primary key,
    step_id integer references step (id) on delete cascade,
    name varchar(255),
    value text
);
