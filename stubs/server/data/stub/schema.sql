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
-- Groups of every kind: group_type 9 normal, 10 gathering, 11 interest, 12 shop service
-- (AppConfig.GROUP_*); m_id is the owner. The later columns belong to one kind each; is_fee stays
-- NULL except for gatherings (0 free, 1 paid).
CREATE TABLE groups (
  group_id INT AUTO_INCREMENT PRIMARY KEY,
  group_sn VARCHAR(20) NOT NULL UNIQUE,
  group_name VARCHAR(50) NOT NULL,
  group_head VARCHAR(200),
  group_type INT NOT NULL,
  m_id INT NOT NULL,
  notice VARCHAR(500),
  age_id INT,
  interest_ids VARCHAR(200),
  bis_id INT,
  shop_name VARCHAR(100),
  cate_list VARCHAR(500),
  gather_content VARCHAR(1000),
  gather_address VARCHAR(200),
  gather_time VARCHAR(50),
  is_fee INT,
  adult_fee DECIMAL(10,2) DEFAULT 0,
  child_fee DECIMAL(10,2) DEFAULT 0,
  create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- group_role: 1 member, 2 owner, 3 admin; remark: the member's remark name in the group
CREATE TABLE group_member (
  group_id INT NOT NULL,
  m_id INT NOT NULL,
  group_role INT DEFAULT 1,
  remark VARCHAR(50),
  create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (group_id, m_id)
);
-- Requests to join; status 0 open, 1 agreed (Friend/agreeApply), 2 ignored. Their ids start at
-- 900000, apart from friend requests.
CREATE TABLE group_apply (
  apply_id INT AUTO_INCREMENT PRIMARY KEY,
  group_id INT NOT NULL,
  m_id INT NOT NULL,
  auth_msg VARCHAR(200),
  status INT DEFAULT 0,
  create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
ALTER TABLE group_apply ALTER COLUMN apply_id RESTART WITH 900000;
CREATE TABLE interest (
  interest_id INT PRIMARY KEY,
  title VARCHAR(20) NOT NULL
);
CREATE TABLE age_range (
  age_id INT PRIMARY KEY,
  range VARCHAR(20) NOT NULL
);
-- A member's interests (Member/myHobby)
CREATE TABLE member_hobby (
  m_id INT NOT NULL,
  interest_id INT NOT NULL,
  PRIMARY KEY (m_id, interest_id)
);
-- Gathering fees: kind 1 is the fee for creating a gathering (group_id set once it is created),
-- kind 2 joins the gathering group_id. Pay (issue 6) takes the money and sets is_pay = 1; a
-- paid kind 2 order makes its member a member of the group.
CREATE TABLE gather_order (
  gather_order_id INT AUTO_INCREMENT PRIMARY KEY,
  order_sn VARCHAR(30) NOT NULL,
  kind INT NOT NULL,
  m_id INT NOT NULL,
  group_id INT,
  child_number INT DEFAULT 0,
  adult_number INT DEFAULT 0,
  pay_fee DECIMAL(10,2) NOT NULL,
  message VARCHAR(200),
  is_pay INT DEFAULT 0,
  create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- Ratings of a gathering by its members
CREATE TABLE group_level (
  group_id INT NOT NULL,
  m_id INT NOT NULL,
  level DECIMAL(3,1) NOT NULL,
  PRIMARY KEY (group_id, m_id)
);
-- Organisation types (Portal/orgType, for BusinessTypeAty)
CREATE TABLE org_type (
  id INT PRIMARY KEY,
  name VARCHAR(30) NOT NULL
);

-- Mine tab (issue 9)

-- Mine: expand, family, registration (issue 10)

-- Classes (issue 11)
