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
-- A member's delivery addresses; one of them may be the default
CREATE TABLE address (
  address_id INT AUTO_INCREMENT PRIMARY KEY,
  m_id INT NOT NULL,
  real_name VARCHAR(50) NOT NULL,
  mobile VARCHAR(20) NOT NULL,
  province VARCHAR(20),
  city VARCHAR(20),
  area VARCHAR(20),
  address VARCHAR(200) NOT NULL,
  is_default INT DEFAULT 0
);
-- Orders. A goods order from the cart is a main order (parent_id NULL, paid as one) with one
-- child order per shop; a service order (order_type 2) stands alone. o_status: 0 unpaid,
-- 1 finished, 2 under way, 3 cancelled, 4 refund asked, 5 refunded, 6 service done, 7 refund refused
CREATE TABLE order_info (
  order_id INT AUTO_INCREMENT PRIMARY KEY,
  order_sn VARCHAR(32) NOT NULL,
  parent_id INT,
  m_id INT NOT NULL,
  bis_id INT,
  order_type INT NOT NULL,
  o_status INT DEFAULT 0,
  goods_amounts DECIMAL(10,2) DEFAULT 0,
  freight DECIMAL(10,2) DEFAULT 0,
  sub_price DECIMAL(10,2) DEFAULT 0,
  coupon_id INT,
  coupon_price DECIMAL(10,2) DEFAULT 0,
  pay_fee DECIMAL(10,2) NOT NULL,
  pay_type INT,
  address VARCHAR(500),
  message VARCHAR(500),
  service_start_time VARCHAR(20),
  is_comment INT DEFAULT 0,
  is_assigned INT DEFAULT 0,
  refuse_refund_reason VARCHAR(200),
  create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- The goods of an order as they were when it was placed
CREATE TABLE order_goods (
  id INT AUTO_INCREMENT PRIMARY KEY,
  order_id INT NOT NULL,
  goods_id INT NOT NULL,
  goods_name VARCHAR(100),
  goods_cover VARCHAR(200),
  price DECIMAL(10,2) NOT NULL,
  buy_num INT NOT NULL
);
-- Comments on finished orders: four ratings, a like, text and up to a few pictures (JSON array)
CREATE TABLE order_comment (
  comment_id INT AUTO_INCREMENT PRIMARY KEY,
  order_id INT NOT NULL,
  m_id INT NOT NULL,
  bis_id INT,
  level_1 INT, level_2 INT, level_3 INT, level_4 INT,
  is_praise INT DEFAULT 0,
  content VARCHAR(1000),
  images VARCHAR(2000),
  create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- Friends, chat (issue 7)

-- Groups (issue 8)

-- Mine tab (issue 9)

-- Mine: expand, family, registration (issue 10)

-- Classes (issue 11)
