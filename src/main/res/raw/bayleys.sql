DROP TABLE IF EXISTS about;
CREATE TABLE about (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    sl_no TEXT,
    buttontext TEXT,
    information TEXT,
    type TEXT
);
DROP TABLE IF EXISTS affiliated_clubs;
CREATE TABLE affiliated_clubs (
    id TEXT,
    name TEXT,
    image_url TEXT,
    address TEXT,
    ws_link TEXT,
    phone TEXT,
    email TEXT
);
DROP TABLE IF EXISTS category_key;
CREATE TABLE category_key (
    category_key TEXT
);
DROP TABLE IF EXISTS directory;
CREATE TABLE directory (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    extra_1 TEXT,
    memberid TEXT UNIQUE,
    extra_2 TEXT,
    extra_3 TEXT,
    extra_4 TEXT,
    firstname TEXT,
    lastname TEXT,
    emailaddress TEXT,
    homephone TEXT,
    workphone TEXT,
    mobilephone TEXT,
    birthdate TEXT,
    bloodgroup TEXT,
    spousesname TEXT,
    spousepartneremail TEXT,
    spousesmobilephone TEXT,
    spousesbirthdate TEXT,
    businessaddress TEXT,
    businesscity TEXT,
    businessstate TEXT,
    homeaddress TEXT,
    homecity TEXT,
    homestate TEXT,
    children TEXT,
    memberspouseimage TEXT,
    industryname TEXT,
    companyname TEXT,
    companywebsite TEXT,
    designation TEXT,
    filter1 TEXT,
    filter2 TEXT,
    memberimage TEXT,
    anniversary TEXT,
    memberstatus TEXT,
    forumname TEXT,
    status TEXT,
    last_update_datetime TEXT,
    app_version TEXT,
    extra_5 TEXT,
    extra_6 TEXT,
    extra_7 TEXT,
    b_cat TEXT,
    b_subcat TEXT,
    franchise TEXT,
    type_of_member TEXT,
    represented_by TEXT,
    year_of_estb TEXT,
    company_strength TEXT,
    description TEXT,
    business_pincode TEXT,
    date_of_update TEXT,
    date_n_time_of_modification TEXT,
    billing_address TEXT,
    gender TEXT,
    date_of_joining TEXT,
    resident_fax TEXT,
    business_mobile TEXT,
    business_email TEXT,
    association_member_status TEXT,
    membership_number TEXT,
    home_pincode TEXT
);
DROP TABLE IF EXISTS event_master;
CREATE TABLE event_master (
    date TEXT,
    day TEXT,
    time TEXT,
    duration TEXT,
    event TEXT,
    location TEXT,
    location_id TEXT,
    description TEXT,
    image TEXT,
    eventemail TEXT,
    eventmobile TEXT,
    eventid TEXT,
    event_button_array TEXT,
    date_for_heading TEXT
);
DROP TABLE IF EXISTS facilities;
CREATE TABLE facilities (
    id TEXT,
    order_ TEXT,
    facility_name TEXT,
    image TEXT,
    website TEXT,
    contactno TEXT,
    description TEXT,
    contactname TEXT,
    facility_time TEXT,
    phone TEXT,
    email TEXT
);
DROP TABLE IF EXISTS gallery;
CREATE TABLE gallery (
    album_name TEXT,
    album_id TEXT,
    image_link TEXT,
    image_id TEXT,
    gallery_year TEXT
);
DROP TABLE IF EXISTS leadership;
CREATE TABLE leadership (
    id TEXT,
    category TEXT,
    name TEXT,
    description TEXT,
    image TEXT,
    EmailAddress1 TEXT,
    MobilePhone TEXT,
    date_time TEXT
);
DROP TABLE IF EXISTS notice;
CREATE TABLE notice (
    notice_id TEXT,
    notice_message TEXT,
    notice_date TEXT,
    pw_type TEXT,
    pw_value TEXT
);
DROP TABLE IF EXISTS offers;
CREATE TABLE offers (
    id TEXT,
    category TEXT,
    name TEXT,
    description TEXT,
    logo TEXT,
    date_time TEXT,
    location TEXT,
    phone TEXT,
    phoneText TEXT,
    priority TEXT
);
DROP TABLE IF EXISTS product;
CREATE TABLE product (
    id TEXT,
    category TEXT,
    sub_category TEXT,
    description TEXT
);
