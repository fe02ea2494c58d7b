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
-- A member's friends, each with the remark name (nickname) the member gave it
CREATE TABLE friend (
  m_id INT NOT NULL,
  friend_id INT NOT NULL,
  nickname VARCHAR(50),
  create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (m_id, friend_id)
);
-- Friend requests from m_id to friend_id; status 0 waiting, 1 agreed
CREATE TABLE friend_apply (
  apply_id INT AUTO_INCREMENT PRIMARY KEY,
  m_id INT NOT NULL,
  friend_id INT NOT NULL,
  auth_msg VARCHAR(200),
  status INT DEFAULT 0,
  create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- Groups (issue 8)

-- Mine tab (issue 9)

-- Mine: expand, family, registration (issue 10)

-- Classes (issue 11)
