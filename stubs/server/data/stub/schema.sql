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
-- Articles by cate: help (the help list), about, agreement (network agreement), spread (rules)
CREATE TABLE article (
  art_id INT AUTO_INCREMENT PRIMARY KEY,
  cate VARCHAR(20) NOT NULL,
  title VARCHAR(100) NOT NULL,
  content VARCHAR(4000)
);
-- The operators' settings: service_tel, logo, copyright
CREATE TABLE site_setting (
  name VARCHAR(50) PRIMARY KEY,
  val VARCHAR(500)
);
CREATE TABLE feedback (
  id INT AUTO_INCREMENT PRIMARY KEY,
  contact VARCHAR(100) NOT NULL,
  content VARCHAR(2000) NOT NULL,
  create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- Home tab: shops, goods, search (issue 4)

-- Deals, coupons (issue 5)
-- Deal categories: top rows (parent_id 0) hold the sub-categories members subscribe to
CREATE TABLE activity_cate (
  cate_id INT PRIMARY KEY,
  parent_id INT NOT NULL,
  cate_name VARCHAR(50) NOT NULL,
  icon VARCHAR(200)
);
-- Deals of the shops (bis_id), each in a sub-category, with the shop as the deal shows it
CREATE TABLE activity (
  act_id INT AUTO_INCREMENT PRIMARY KEY,
  cate_id INT NOT NULL,
  bis_id INT NOT NULL,
  title VARCHAR(100) NOT NULL,
  intro VARCHAR(500),
  content VARCHAR(4000),
  image VARCHAR(200),
  shop_name VARCHAR(100),
  door_image VARCHAR(200),
  platform_identity INT DEFAULT 0,
  natural_identity INT DEFAULT 0,
  create_time VARCHAR(20)
);
-- A member's subscribed sub-categories, and members who turned deal messages off
CREATE TABLE activity_sub (
  m_id INT NOT NULL,
  cate_id INT NOT NULL,
  PRIMARY KEY (m_id, cate_id)
);
CREATE TABLE activity_screen (
  m_id INT PRIMARY KEY
);
-- A member's coupons; use_for 1 = goods orders (cart), 2 = service orders (goods_id);
-- status 0 unused, 1 used, 2 expired (also shown once end_time has passed)
CREATE TABLE coupon (
  coupon_id INT AUTO_INCREMENT PRIMARY KEY,
  m_id INT NOT NULL,
  coupon_name VARCHAR(50) NOT NULL,
  coupon_price DECIMAL(10,2) NOT NULL,
  limit_price DECIMAL(10,2) DEFAULT 0,
  end_time DATE NOT NULL,
  status INT DEFAULT 0,
  use_for INT NOT NULL
);

-- Cart, orders, pay (issue 6)

-- Friends, chat (issue 7)

-- Groups (issue 8)

-- Mine tab (issue 9)

-- Mine: expand, family, registration (issue 10)

-- Classes (issue 11)
