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
INSERT INTO age_range (age_id, range) VALUES (1, '0-3岁'), (2, '3-6岁'), (3, '6-12岁'), (4, '12岁以上');
INSERT INTO interest (interest_id, title) VALUES (1, '绘画'), (2, '音乐'), (3, '舞蹈'), (4, '运动'), (5, '阅读'), (6, '编程');
INSERT INTO org_type (id, name) VALUES (1, '培训机构'), (2, '幼儿园'), (3, '学校'), (4, '其他');
INSERT INTO member_hobby (m_id, interest_id) VALUES (1, 2);
INSERT INTO groups (group_id, group_sn, group_name, group_head, group_type, m_id, notice, age_id, interest_ids, bis_id, shop_name, cate_list, gather_content, gather_address, gather_time, is_fee, adult_fee, child_fee) VALUES
 (1, '100001', '周末羽毛球', 'http://api.app.example/images/group1.png', 9, 3, '每周六上午打球', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0),
 (2, '100002', '中秋亲子聚会', 'http://api.app.example/images/group2.png', 10, 3, '带上孩子一起来', NULL, NULL, NULL, NULL, NULL, '做月饼、猜灯谜', '徐汇区漕溪北路1号', '2025-10-01 14:00', 1, 50.00, 20.00),
 (3, '100003', '亲子绘画', 'http://api.app.example/images/group3.png', 11, 3, '分享孩子的画作', 2, '1,3', NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0),
 (4, '100004', '快乐烘焙服务群', 'http://api.app.example/images/group4.png', 12, 3, '新品与优惠通知', NULL, NULL, 1, '快乐烘焙', '烘焙,甜点', NULL, NULL, NULL, NULL, 0, 0),
 (5, '100005', '小区读书会', 'http://api.app.example/images/group5.png', 10, 2, '每月一本书', NULL, NULL, NULL, NULL, NULL, '共读一本书', '浦东新区世纪大道100号', '2025-11-08 19:00', 0, 0, 0);
ALTER TABLE groups ALTER COLUMN group_id RESTART WITH 100;
INSERT INTO group_member (group_id, m_id, group_role) VALUES (1, 3, 2), (1, 1, 1), (2, 3, 2), (3, 3, 2), (3, 2, 1), (4, 3, 2), (5, 2, 2), (5, 1, 1);

-- Mine tab (issue 9)

-- Mine: expand, family, registration (issue 10)

-- Classes (issue 11)
