-- The back-end stand-in's tables. Each module adds its own below.

-- Region: provinces (level 1), cities (level 2) and districts (level 3)
CREATE TABLE region (
  region_id INT PRIMARY KEY,
  parent_id INT NOT NULL,
  level INT NOT NULL,
  region_name VARCHAR(50) NOT NULL,
  first_letter VARCHAR(1),
  is_open INT DEFAULT 0
);

-- Members (read by every part; RegisterLog and Member add to it)
CREATE TABLE member (
  m_id INT AUTO_INCREMENT PRIMARY KEY,
  account VARCHAR(20) NOT NULL UNIQUE,
  password VARCHAR(64) NOT NULL,
  pay_password VARCHAR(64),
  nickname VARCHAR(50),
  head VARCHAR(200),
  sex INT DEFAULT 0,
  email VARCHAR(100),
  no_id VARCHAR(20) NOT NULL UNIQUE,
  invite_code VARCHAR(20),
  balance DECIMAL(10,2) DEFAULT 0,
  commission DECIMAL(10,2) DEFAULT 0,
  m_type INT DEFAULT 1,
  normal_identify_status INT DEFAULT 0,
  teacher_identify_status INT DEFAULT 0,
  create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- Messages to one member (m_id) or to all (m_id NULL), and who has read them
CREATE TABLE message (
  msg_id INT AUTO_INCREMENT PRIMARY KEY,
  m_id INT,
  title VARCHAR(100) NOT NULL,
  content VARCHAR(2000),
  create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
CREATE TABLE message_read (
  msg_id INT NOT NULL,
  m_id INT NOT NULL,
  PRIMARY KEY (msg_id, m_id)
);

-- ==== Each part adds its tables in its own section below ====

-- Account, settings, messages (issue 3)

-- Home tab: shops, goods, search (issue 4)

-- Deals, coupons (issue 5)

-- Cart, orders, pay (issue 6)

-- Friends, chat (issue 7)

-- Groups (issue 8)

-- Mine tab (issue 9)

-- Mine: expand, family, registration (issue 10)
-- Banks known by the first digits of their card numbers (Bank/getBankType)
CREATE TABLE bank (
  bin VARCHAR(10) PRIMARY KEY,
  bank_name VARCHAR(50) NOT NULL,
  bank_all_name VARCHAR(100) NOT NULL,
  card_type_code INT NOT NULL
);
-- Members' bank cards, their withdrawals and their commissions from members they brought in
CREATE TABLE bank_card (
  bind_id INT AUTO_INCREMENT PRIMARY KEY,
  m_id INT NOT NULL,
  card_holder VARCHAR(50) NOT NULL,
  card_no VARCHAR(30) NOT NULL,
  id_num VARCHAR(30) NOT NULL,
  card_mobile VARCHAR(20) NOT NULL,
  bank_name VARCHAR(50) NOT NULL,
  card_type_code INT NOT NULL
);
CREATE TABLE withdraw_log (
  log_id INT AUTO_INCREMENT PRIMARY KEY,
  m_id INT NOT NULL,
  withdraw_type INT NOT NULL,
  money DECIMAL(10,2) NOT NULL,
  bank_name VARCHAR(50) NOT NULL,
  card_no VARCHAR(30) NOT NULL,
  create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
CREATE TABLE percentage_log (
  log_id INT AUTO_INCREMENT PRIMARY KEY,
  m_id INT NOT NULL,
  from_m_id INT NOT NULL,
  money DECIMAL(10,2) NOT NULL,
  content VARCHAR(200) NOT NULL,
  create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- Family: relations, member accounts a member keeps for the family, partners and applications
CREATE TABLE family_relation (
  relation_type INT PRIMARY KEY,
  relation_name VARCHAR(20) NOT NULL
);
CREATE TABLE family_member (
  m_id INT NOT NULL,
  member_id INT NOT NULL,
  relation_type INT NOT NULL,
  real_name VARCHAR(50) NOT NULL,
  age INT,
  PRIMARY KEY (m_id, member_id)
);
CREATE TABLE family_half (
  m_id INT PRIMARY KEY,
  half_id INT NOT NULL
);
CREATE TABLE family_apply (
  apply_id INT AUTO_INCREMENT PRIMARY KEY,
  m_id INT NOT NULL,
  bind_id INT NOT NULL,
  create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- Registrations of organisations and shops (Portal), waiting for the operator's review
CREATE TABLE organization_portal (
  portal_id INT AUTO_INCREMENT PRIMARY KEY,
  org_code VARCHAR(30) NOT NULL,
  org_type INT NOT NULL,
  org_name VARCHAR(100) NOT NULL,
  fit_age VARCHAR(50) NOT NULL,
  consignee VARCHAR(50) NOT NULL,
  mobile VARCHAR(20) NOT NULL,
  area VARCHAR(50),
  address VARCHAR(200) NOT NULL,
  lat VARCHAR(20),
  lon VARCHAR(20),
  door_image VARCHAR(200) NOT NULL,
  permit_image VARCHAR(200) NOT NULL
);
CREATE TABLE shop_portal (
  portal_id INT AUTO_INCREMENT PRIMARY KEY,
  portal_code VARCHAR(30) NOT NULL,
  org_code VARCHAR(30) NOT NULL,
  shop_name VARCHAR(100) NOT NULL,
  cate_id VARCHAR(100) NOT NULL,
  consignee VARCHAR(50) NOT NULL,
  mobile VARCHAR(20) NOT NULL,
  area VARCHAR(50),
  address VARCHAR(200) NOT NULL,
  lat VARCHAR(20),
  lon VARCHAR(20),
  door_image VARCHAR(200) NOT NULL,
  permit_image VARCHAR(200) NOT NULL
);
-- Places for the map stand-in (read from the seed file by its searches), in a district of region
CREATE TABLE map_poi (
  poi_id INT PRIMARY KEY,
  region_id INT NOT NULL,
  kind VARCHAR(20) NOT NULL,
  name VARCHAR(100) NOT NULL,
  address VARCHAR(200) NOT NULL,
  lat DECIMAL(10,6) NOT NULL,
  lng DECIMAL(10,6) NOT NULL
);

-- Classes (issue 11)
