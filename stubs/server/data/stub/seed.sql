-- Seed data that a real back end would hold from its operators. Each module adds its own below.

-- Region
INSERT INTO region (region_id, parent_id, level, region_name, first_letter, is_open) VALUES
 (310000, 0, 1, '上海', 'S', 0),
 (310100, 310000, 2, '上海', 'S', 1),
 (310101, 310100, 3, '黄浦区', 'H', 0),
 (310104, 310100, 3, '徐汇区', 'X', 0),
 (310115, 310100, 3, '浦东新区', 'P', 0),
 (320000, 0, 1, '江苏省', 'J', 0),
 (320100, 320000, 2, '南京', 'N', 1),
 (320102, 320100, 3, '玄武区', 'X', 0),
 (320106, 320100, 3, '鼓楼区', 'G', 0),
 (320500, 320000, 2, '苏州', 'S', 1),
 (320505, 320500, 3, '虎丘区', 'H', 0),
 (330000, 0, 1, '浙江省', 'Z', 0),
 (330100, 330000, 2, '杭州', 'H', 1),
 (330102, 330100, 3, '上城区', 'S', 0),
 (330106, 330100, 3, '西湖区', 'X', 0),
 (440000, 0, 1, '广东省', 'G', 0),
 (440100, 440000, 2, '广州', 'G', 0);

-- Members: password 123456, pay password 654321 where set
INSERT INTO member (m_id, account, password, pay_password, nickname, head, sex, no_id, balance, m_type, normal_identify_status) VALUES
 (1, '13800000001', '123456', '654321', '小明', 'http://api.app.example/images/head1.png', 1, '100001', 500.00, 1, 0),
 (2, '13800000002', '123456', NULL, '小红', 'http://api.app.example/images/head2.png', 2, '100002', 0.00, 1, 0),
 (3, '13800000003', '123456', '654321', '王老师', 'http://api.app.example/images/head3.png', 1, '100003', 100.00, 3, 1);
ALTER TABLE member ALTER COLUMN m_id RESTART WITH 100;

INSERT INTO message (msg_id, m_id, title, content) VALUES
 (1, NULL, '欢迎使用', '欢迎来到城市生活，这里有本地的商家、优惠与课程。'),
 (2, 1, '订单提醒', '您有一笔订单尚未支付。');
ALTER TABLE message ALTER COLUMN msg_id RESTART WITH 100;

-- ==== Each part adds its seed data in its own section below ====

-- Account, settings, messages (issue 3)

-- Home tab: shops, goods, search (issue 4)

-- Deals, coupons (issue 5)

-- Cart, orders, pay (issue 6)

-- Friends, chat (issue 7)

-- Groups (issue 8)

-- Mine tab (issue 9)

-- Mine: expand, family, registration (issue 10)
INSERT INTO bank (bin, bank_name, bank_all_name, card_type_code) VALUES
 ('622202', '工商银行', '中国工商银行 借记卡', 1),
 ('621700', '建设银行', '中国建设银行 借记卡', 1),
 ('622848', '农业银行', '中国农业银行 借记卡', 1),
 ('621661', '中国银行', '中国银行 借记卡', 1),
 ('622588', '招商银行', '招商银行 借记卡', 1),
 ('625802', '招商银行', '招商银行 信用卡', 2);

INSERT INTO bank_card (bind_id, m_id, card_holder, card_no, id_num, card_mobile, bank_name, card_type_code) VALUES
 (1, 3, '王老师', '6222020200112233445', '310101198001010011', '13800000003', '工商银行', 1);
ALTER TABLE bank_card ALTER COLUMN bind_id RESTART WITH 100;

INSERT INTO percentage_log (log_id, m_id, from_m_id, money, content, create_time) VALUES
 (1, 1, 2, 10.00, '推荐会员注册奖励', '2025-09-01 10:00:00'),
 (2, 1, 2, 25.50, '推荐会员消费提成', '2025-09-12 15:30:00');
ALTER TABLE percentage_log ALTER COLUMN log_id RESTART WITH 100;
UPDATE member SET commission = 35.50 WHERE m_id = 1;

INSERT INTO family_relation (relation_type, relation_name) VALUES
 (1, '父亲'), (2, '母亲'), (3, '儿子'), (4, '女儿'), (5, '爷爷'), (6, '奶奶'), (7, '外公'), (8, '外婆');

INSERT INTO map_poi (poi_id, region_id, kind, name, address, lat, lng) VALUES
 (1, 310101, '写字楼', '人民广场中心大楼', '黄浦区西藏中路20号', 31.231000, 121.475000),
 (2, 310101, '写字楼', '南京东路商务大厦', '黄浦区南京东路100号', 31.234500, 121.476000),
 (3, 310101, '小区', '延安公寓', '黄浦区延安中路8弄', 31.228000, 121.470000),
 (4, 310101, '小区', '福州路花园', '黄浦区福州路300弄', 31.233000, 121.480000),
 (5, 310101, '学校', '黄浦实验小学', '黄浦区延安东路50号', 31.229000, 121.479000),
 (6, 310115, '写字楼', '陆家嘴金融大厦', '浦东新区世纪大道100号', 31.239700, 121.499800),
 (7, 310115, '小区', '世纪花园', '浦东新区世纪大道500弄', 31.236000, 121.505000),
 (8, 310115, '学校', '浦东实验学校', '浦东新区张杨路88号', 31.233000, 121.505000),
 (9, 310104, '写字楼', '徐家汇商务中心', '徐汇区虹桥路1号', 31.195000, 121.438000),
 (10, 310104, '学校', '徐汇中学', '徐汇区漕溪北路200号', 31.193000, 121.437000),
 (11, 320102, '写字楼', '新街口大厦', '玄武区中山路1号', 32.044000, 118.785000),
 (12, 320102, '小区', '玄武湖小区', '玄武区玄武巷6号', 32.050000, 118.790000),
 (13, 330106, '学校', '西湖小学', '西湖区文三路10号', 30.276000, 120.140000);

-- Classes (issue 11)
