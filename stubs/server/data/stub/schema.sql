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

-- Account, settings, messages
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

-- Home tab: shops, goods, search
-- Categories: parent_id 0 for the top level; cate_type 1 goods, 2 services; fit_age groups the home lists
CREATE TABLE category (
  cate_id INT PRIMARY KEY,
  parent_id INT NOT NULL,
  cate_name VARCHAR(50) NOT NULL,
  cate_type INT DEFAULT 1,
  fit_age VARCHAR(20)
);

-- Shops ("business"); dis_price_list and show_images hold JSON array text
CREATE TABLE business (
  bis_id INT PRIMARY KEY,
  city_id INT NOT NULL,
  area_id INT,
  cate_id INT,
  shop_name VARCHAR(100) NOT NULL,
  door_image VARCHAR(200),
  level DECIMAL(2,1) DEFAULT 5,
  account VARCHAR(20),
  address VARCHAR(200),
  lat DECIMAL(10,6),
  lon DECIMAL(10,6),
  platform_identity INT DEFAULT 0,
  natural_identity INT DEFAULT 0,
  dis_price_list VARCHAR(500),
  introduction VARCHAR(1000),
  show_images VARCHAR(1000),
  permit_image INT DEFAULT 0,
  course_system VARCHAR(1000)
);

-- Teachers of a shop
CREATE TABLE teacher (
  teacher_id INT AUTO_INCREMENT PRIMARY KEY,
  bis_id INT NOT NULL,
  name VARCHAR(50) NOT NULL,
  head VARCHAR(200),
  intro VARCHAR(500)
);

-- Goods of a shop: goods_type 1 goods, 2 services; pictures holds JSON array text
CREATE TABLE goods (
  goods_id INT PRIMARY KEY,
  bis_id INT NOT NULL,
  cate_id INT NOT NULL,
  goods_type INT DEFAULT 1,
  goods_name VARCHAR(100) NOT NULL,
  goods_cover VARCHAR(200),
  pictures VARCHAR(1000),
  goods_price DECIMAL(10,2) NOT NULL,
  freight_fee DECIMAL(10,2) DEFAULT 0,
  goods_intro VARCHAR(200),
  content VARCHAR(2000),
  volume_num INT DEFAULT 0,
  prefect_rate VARCHAR(10) DEFAULT '100%'
);

-- Detail rows of a goods item (its parts or lessons), listed by GoodsDetailsInfoAty
CREATE TABLE goods_detail (
  detail_id INT AUTO_INCREMENT PRIMARY KEY,
  goods_id INT NOT NULL,
  title VARCHAR(100) NOT NULL,
  content VARCHAR(500)
);

-- Comments on shops: four ratings 1-5, is_praise 1 for a good comment, images as JSON array text
CREATE TABLE comment (
  comment_id INT AUTO_INCREMENT PRIMARY KEY,
  bis_id INT NOT NULL,
  m_id INT NOT NULL,
  order_id INT,
  level_1 INT DEFAULT 5,
  level_2 INT DEFAULT 5,
  level_3 INT DEFAULT 5,
  level_4 INT DEFAULT 5,
  is_praise INT DEFAULT 1,
  content VARCHAR(1000),
  images VARCHAR(1000),
  create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- Pictures with a link: place 1 home banner, 2 home footer (both per city), 3 a shop's banner
CREATE TABLE silder (
  silder_id INT AUTO_INCREMENT PRIMARY KEY,
  place INT NOT NULL,
  city_id INT,
  bis_id INT,
  picture VARCHAR(200) NOT NULL,
  link_type VARCHAR(2),
  link_value VARCHAR(200)
);

CREATE TABLE hot_search (
  hot_id INT AUTO_INCREMENT PRIMARY KEY,
  title VARCHAR(50) NOT NULL
);

-- Collected shops and goods of a member
CREATE TABLE collect_shop (
  m_id INT NOT NULL,
  bis_id INT NOT NULL,
  create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (m_id, bis_id)
);
CREATE TABLE collect_goods (
  m_id INT NOT NULL,
  goods_id INT NOT NULL,
  create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (m_id, goods_id)
);

-- A member's cart (Cart/addCart adds to it; the cart tab reads it)
CREATE TABLE cart (
  cart_id INT AUTO_INCREMENT PRIMARY KEY,
  m_id INT NOT NULL,
  goods_id INT NOT NULL,
  buy_num INT NOT NULL
);

-- Deals, coupons
-- Deal categories: top rows (parent_id 0) hold the sub-categories members subscribe to
CREATE TABLE activity_cate (
  cate_id INT PRIMARY KEY,
  parent_id INT NOT NULL,
  cate_name VARCHAR(50) NOT NULL,
  icon VARCHAR(200)
);
-- Deals of the shops (business), each in a sub-category
CREATE TABLE activity (
  act_id INT AUTO_INCREMENT PRIMARY KEY,
  cate_id INT NOT NULL,
  bis_id INT NOT NULL,
  title VARCHAR(100) NOT NULL,
  intro VARCHAR(500),
  content VARCHAR(4000),
  image VARCHAR(200),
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

-- Cart, orders, pay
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
-- The detail rows (parts or lessons) of a service order, each marked done by the member
CREATE TABLE order_detail (
  order_detalis_id INT AUTO_INCREMENT PRIMARY KEY,
  order_id INT NOT NULL,
  title VARCHAR(100) NOT NULL,
  content VARCHAR(500),
  is_finish INT DEFAULT 0
);

-- Friends, chat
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

-- Groups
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
-- kind 2 joins the gathering group_id. Paying sets is_pay = 1; a paid kind 2 order makes its
-- member a member of the group.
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

-- Mine tab
-- is_nick 1: the next nickname change asks for the fee (Member/setNickBefore); paying sets it to 0
ALTER TABLE member ADD COLUMN is_nick INT DEFAULT 0;
-- Identity and teacher verifications handed in (the stand-in approves each at once)
CREATE TABLE ident_auth (
  ident_id INT AUTO_INCREMENT PRIMARY KEY,
  m_id INT NOT NULL, real_name VARCHAR(50) NOT NULL, sex INT, id_num VARCHAR(30) NOT NULL, age INT, mobile VARCHAR(20),
  province VARCHAR(30), city VARCHAR(30), area VARCHAR(30), id_card_front VARCHAR(200) NOT NULL,
  id_card_back VARCHAR(200) NOT NULL, residence_photo VARCHAR(200), birth_photo VARCHAR(200)
);
CREATE TABLE teacher_auth (
  ident_id INT AUTO_INCREMENT PRIMARY KEY,
  m_id INT NOT NULL,
  teach_photo VARCHAR(200) NOT NULL
);
-- Sign-ups for a trial class with an organisation (a shop, org_id = bis_id), birth_time the child's year
CREATE TABLE experience (
  exp_id INT AUTO_INCREMENT PRIMARY KEY,
  m_id INT NOT NULL,
  org_id INT NOT NULL,
  birth_time VARCHAR(4) NOT NULL,
  flag VARCHAR(10) NOT NULL,
  create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- Mine: expand, family, registration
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

-- Classes
-- Class groups are groups of group_type 14 (AppConfig.GROUP_CLASS_NAME) with a class name; a
-- member who has graduated (Group/setGraduate) keeps the class with graduate = 1.
ALTER TABLE groups ADD COLUMN class_name VARCHAR(50);
ALTER TABLE group_member ADD COLUMN graduate INT DEFAULT 0;
-- A class's courses, its timetable (week 1 Monday ... 7 Sunday, times "HH:mm") and the teaching
-- details of each course (status 0 open, 1 finished)
CREATE TABLE course (
  course_id INT AUTO_INCREMENT PRIMARY KEY,
  group_id INT NOT NULL,
  course_name VARCHAR(50) NOT NULL,
  course_desc VARCHAR(200)
);
CREATE TABLE course_timetable (
  timetable_id INT AUTO_INCREMENT PRIMARY KEY,
  group_id INT NOT NULL,
  course_id INT NOT NULL,
  week INT NOT NULL,
  start_time VARCHAR(5) NOT NULL,
  end_time VARCHAR(5) NOT NULL
);
CREATE TABLE course_details (
  details_id INT AUTO_INCREMENT PRIMARY KEY,
  course_id INT NOT NULL,
  teach_content VARCHAR(500) NOT NULL,
  finish_time VARCHAR(20) NOT NULL,
  status INT DEFAULT 0
);
-- One member's attendance on one day; is_normal 0 after an abnormal sign-out
CREATE TABLE class_sign (
  sign_id INT AUTO_INCREMENT PRIMARY KEY,
  group_id INT NOT NULL,
  m_id INT NOT NULL,
  sign_date DATE NOT NULL,
  sign_time TIMESTAMP,
  sign_desc VARCHAR(200),
  sign_out_time TIMESTAMP,
  sign_out_desc VARCHAR(200),
  is_normal INT DEFAULT 1,
  no_sign_out_desc VARCHAR(200)
);
-- Requests for leave on the dates of leave_time; status 0 waiting, 1 agreed, 2 refused
CREATE TABLE class_leave (
  leave_id INT AUTO_INCREMENT PRIMARY KEY,
  group_id INT NOT NULL,
  m_id INT NOT NULL,
  leave_time VARCHAR(500) NOT NULL,
  leave_reason VARCHAR(200) NOT NULL,
  status INT DEFAULT 0,
  create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
CREATE TABLE homework (
  homework_id INT AUTO_INCREMENT PRIMARY KEY,
  group_id INT NOT NULL,
  content VARCHAR(1000) NOT NULL,
  finish_time VARCHAR(20) NOT NULL,
  create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
