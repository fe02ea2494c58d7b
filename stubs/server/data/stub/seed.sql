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
INSERT INTO article (art_id, cate, title, content) VALUES
 (1, 'help', '如何注册账号？', '<p>在“我的”页点击登录，再点击“注册”，填写手机号和短信验证码后设置密码即可。</p>'),
 (2, 'help', '忘记密码怎么办？', '<p>在登录页点击“忘记密码”，验证手机号后重新设置密码。</p>'),
 (3, 'help', '如何设置支付密码？', '<p>在“设置”中选择“支付密码”，首次可直接设置，之后修改需短信验证。</p>'),
 (4, 'about', '关于我们', '<p>城市生活汇集本地商家、优惠、好友与课程，让城市生活更便捷。</p>'),
 (5, 'agreement', '网络协议', '<h3>用户注册协议</h3><p>注册即表示您同意遵守本平台的各项服务条款。</p>'),
 (6, 'spread', '推广规则', '<h3>推广规则</h3><p>好友通过您的推广码注册后，其消费将为您带来收益。</p>');
ALTER TABLE article ALTER COLUMN art_id RESTART WITH 100;
INSERT INTO site_setting (name, val) VALUES
 ('service_tel', '400-820-8820'),
 ('logo', 'http://api.app.example/images/logo.png'),
 ('copyright', 'Copyright © 2017 城市生活 版权所有');

-- Home tab: shops, goods, search (issue 4)

-- Deals, coupons (issue 5)
INSERT INTO activity_cate (cate_id, parent_id, cate_name, icon) VALUES
 (1, 0, '美食', 'http://api.app.example/images/cate_food.png'),
 (2, 0, '教育', 'http://api.app.example/images/cate_edu.png'),
 (3, 0, '生活', 'http://api.app.example/images/cate_life.png'),
 (11, 1, '火锅', NULL), (12, 1, '甜品', NULL),
 (21, 2, '英语', NULL), (22, 2, '艺术', NULL),
 (31, 3, '洗车', NULL), (32, 3, '家政', NULL);

INSERT INTO activity (act_id, cate_id, bis_id, title, intro, content, image, shop_name, door_image, platform_identity, natural_identity, create_time) VALUES
 (1, 11, 1, '火锅双人套餐五折', '工作日晚市双人套餐半价', '<p>工作日晚市<b>双人套餐</b>半价，需提前预约。</p>', 'http://api.app.example/images/act1.png', '老城火锅', 'http://api.app.example/images/shop1.png', 1, 1, '2024-06-12'),
 (2, 12, 1, '甜品买一送一', '周末甜品买一送一', '<p>周末甜品买一送一。</p>', 'http://api.app.example/images/act2.png', '老城火锅', 'http://api.app.example/images/shop1.png', 1, 1, '2024-06-11'),
 (3, 21, 2, '英语试听课免费', '少儿英语试听一节', '<p>少儿英语试听课一节，免费。</p>', 'http://api.app.example/images/act3.png', '阳光英语', 'http://api.app.example/images/shop2.png', 1, 0, '2024-06-10'),
 (4, 22, 2, '美术课八折', '暑期美术班八折', '<p>暑期美术班八折。</p>', 'http://api.app.example/images/act4.png', '阳光英语', 'http://api.app.example/images/shop2.png', 1, 0, '2024-06-09'),
 (5, 31, 3, '洗车十元', '会员洗车十元一次', '<p>会员洗车十元一次。</p>', 'http://api.app.example/images/act5.png', '快洁家政', 'http://api.app.example/images/shop3.png', 0, 0, '2024-06-08'),
 (6, 32, 3, '保洁首单减二十', '家庭保洁首单立减二十元', '<p>家庭保洁首单立减二十元。</p>', 'http://api.app.example/images/act6.png', '快洁家政', 'http://api.app.example/images/shop3.png', 0, 0, '2024-06-07'),
 (7, 11, 1, '啤酒畅饮', '周五啤酒畅饮', '<p>周五啤酒畅饮。</p>', 'http://api.app.example/images/act7.png', '老城火锅', 'http://api.app.example/images/shop1.png', 1, 1, '2024-06-06'),
 (8, 12, 1, '蛋糕预订九折', '生日蛋糕预订九折', '<p>生日蛋糕预订九折。</p>', 'http://api.app.example/images/act8.png', '老城火锅', 'http://api.app.example/images/shop1.png', 1, 1, '2024-06-05'),
 (9, 21, 2, '口语课满减', '口语课满千减百', '<p>口语课满千减百。</p>', 'http://api.app.example/images/act9.png', '阳光英语', 'http://api.app.example/images/shop2.png', 1, 0, '2024-06-04'),
 (10, 22, 2, '书法体验课', '书法体验课九元', '<p>书法体验课九元。</p>', 'http://api.app.example/images/act10.png', '阳光英语', 'http://api.app.example/images/shop2.png', 1, 0, '2024-06-03'),
 (11, 31, 3, '打蜡半价', '汽车打蜡半价', '<p>汽车打蜡半价。</p>', 'http://api.app.example/images/act11.png', '快洁家政', 'http://api.app.example/images/shop3.png', 0, 0, '2024-06-02'),
 (12, 32, 3, '擦窗特惠', '擦窗服务特惠', '<p>擦窗服务特惠。</p>', 'http://api.app.example/images/act12.png', '快洁家政', 'http://api.app.example/images/shop3.png', 0, 0, '2024-06-01');
ALTER TABLE activity ALTER COLUMN act_id RESTART WITH 100;

INSERT INTO coupon (coupon_id, m_id, coupon_name, coupon_price, limit_price, end_time, status, use_for) VALUES
 (1, 1, '全场通用券', 10.00, 100.00, '2099-12-31', 0, 1),
 (2, 1, '上门服务券', 5.00, 50.00, '2099-12-31', 0, 2),
 (3, 1, '新人券', 30.00, 200.00, '2099-12-31', 1, 1),
 (4, 1, '春节券', 8.00, 80.00, '2020-01-31', 0, 1),
 (5, 2, '全场通用券', 10.00, 100.00, '2099-12-31', 0, 1);
ALTER TABLE coupon ALTER COLUMN coupon_id RESTART WITH 100;

-- Cart, orders, pay (issue 6)

-- Friends, chat (issue 7)

-- Groups (issue 8)

-- Mine tab (issue 9)

-- Mine: expand, family, registration (issue 10)

-- Classes (issue 11)
