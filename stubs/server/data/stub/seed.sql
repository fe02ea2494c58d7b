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

-- Friends, chat (issue 7): members 1 and 3 are friends
INSERT INTO friend (m_id, friend_id) VALUES (1, 3), (3, 1);

-- Groups (issue 8)

-- Mine tab (issue 9)

-- Mine: expand, family, registration (issue 10)

-- Classes (issue 11)
