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

-- Account, settings, messages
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

-- Home tab: shops, goods, search
INSERT INTO category (cate_id, parent_id, cate_name, cate_type, fit_age) VALUES
 (10, 0, '玩具', 1, NULL), (11, 10, '益智玩具', 1, '0-3岁'), (12, 10, '积木拼插', 1, '3-6岁'), (13, 10, '户外玩具', 1, '3-6岁'), (14, 10, '早教玩具', 1, '0-3岁'),
 (20, 0, '图书', 1, NULL), (21, 20, '绘本', 1, '0-3岁'), (22, 20, '科普', 1, '6-12岁'),
 (30, 0, '早教', 2, NULL), (31, 30, '亲子早教', 2, '0-3岁'), (32, 30, '感统训练', 2, '3-6岁'),
 (40, 0, '兴趣班', 2, NULL), (41, 40, '美术', 2, '3-6岁'), (42, 40, '音乐', 2, '6-12岁'), (43, 40, '舞蹈', 2, '6-12岁');

INSERT INTO business (bis_id, city_id, area_id, cate_id, shop_name, door_image, level, account, address, lat, lon, platform_identity, natural_identity,
 dis_price_list, introduction, show_images, permit_image, course_system) VALUES
 (1, 310100, 310101, 12, '乐高积木体验馆', 'http://api.app.example/images/shop1.png', 4.5, '02150000001', '上海市黄浦区南京东路100号', 31.235, 121.475, 1, 1,
  '["满100减10","满200减30"]', '专注积木拼插与编程启蒙的体验馆。', '["http://api.app.example/images/shop1_a.png","http://api.app.example/images/shop1_b.png"]', 1, '积木启蒙、机械搭建、编程入门三级课程。'),
 (2, 310100, 310104, 41, '小画家美术工作室', 'http://api.app.example/images/shop2.png', 5.0, '02150000002', '上海市徐汇区漕溪北路20号', 31.190, 121.437, 1, 0,
  NULL, '小班美术教学，每班不超过八人。', '["http://api.app.example/images/shop2_a.png"]', 0, '涂鸦、素描、水彩、创意手工。'),
 (3, 310100, 310115, 21, '宝贝绘本馆', 'http://api.app.example/images/shop3.png', 4.0, '02150000003', '上海市浦东新区张杨路300号', 31.230, 121.520, 0, 0,
  NULL, '绘本借阅与亲子阅读。', NULL, 0, NULL),
 (4, 310100, 310104, 42, '快乐音乐教室', 'http://api.app.example/images/shop4.png', 3.5, '02150000004', '上海市徐汇区天钥桥路88号', 31.185, 121.440, 0, 1,
  '["新生体验课五折"]', '钢琴与声乐启蒙。', NULL, 1, NULL),
 (5, 320100, 320102, 11, '南京童趣玩具店', 'http://api.app.example/images/shop5.png', 4.0, '02550000005', '南京市玄武区中山路1号', 32.050, 118.790, 1, 1,
  NULL, '益智玩具专卖。', NULL, 0, NULL);

INSERT INTO teacher (bis_id, name, head, intro) VALUES
 (1, '李老师', 'http://api.app.example/images/teacher1.png', '积木搭建教练，教龄五年。'),
 (2, '陈老师', 'http://api.app.example/images/teacher2.png', '美术学院毕业，擅长儿童水彩。'),
 (2, '周老师', 'http://api.app.example/images/teacher3.png', '创意手工与黏土课程讲师。');

INSERT INTO goods (goods_id, bis_id, cate_id, goods_type, goods_name, goods_cover, pictures, goods_price, freight_fee, goods_intro, content, volume_num, prefect_rate) VALUES
 (101, 1, 12, 1, '城市积木套装', 'http://api.app.example/images/goods101.png', '["http://api.app.example/images/goods101.png","http://api.app.example/images/goods101_b.png"]', 199.00, 10.00, '适合4岁以上', '含六百块积木与图纸。', 120, '98%'),
 (102, 1, 12, 1, '动物园积木', 'http://api.app.example/images/goods102.png', '["http://api.app.example/images/goods102.png"]', 129.00, 10.00, '适合3岁以上', '大颗粒积木。', 80, '97%'),
 (103, 1, 12, 1, '机械齿轮积木', 'http://api.app.example/images/goods103.png', '["http://api.app.example/images/goods103.png"]', 259.00, 0, '适合6岁以上', '齿轮与连杆。', 45, '99%'),
 (104, 1, 13, 1, '户外沙滩玩具', 'http://api.app.example/images/goods104.png', '["http://api.app.example/images/goods104.png"]', 59.00, 8.00, '夏日沙滩', '铲子、水桶与模具。', 60, '95%'),
 (105, 1, 13, 1, '儿童滑板车', 'http://api.app.example/images/goods105.png', '["http://api.app.example/images/goods105.png"]', 299.00, 0, '三轮防侧翻', '可调节高度。', 33, '96%'),
 (106, 1, 11, 1, '磁力片', 'http://api.app.example/images/goods106.png', '["http://api.app.example/images/goods106.png"]', 99.00, 5.00, '磁力拼搭', '六十片装。', 150, '98%'),
 (107, 1, 14, 1, '形状配对盒', 'http://api.app.example/images/goods107.png', '["http://api.app.example/images/goods107.png"]', 69.00, 5.00, '认识形状', '木质配对盒。', 70, '97%'),
 (108, 1, 12, 1, '积木收纳箱', 'http://api.app.example/images/goods108.png', '["http://api.app.example/images/goods108.png"]', 39.00, 5.00, '大容量', '带盖收纳箱。', 20, '94%'),
 (201, 2, 41, 2, '美术体验课', 'http://api.app.example/images/goods201.png', '["http://api.app.example/images/goods201.png"]', 99.00, 0, '一节90分钟', '小班体验课，材料全包。', 56, '100%'),
 (202, 2, 41, 2, '创意绘画月卡', 'http://api.app.example/images/goods202.png', '["http://api.app.example/images/goods202.png"]', 599.00, 0, '每周两节', '一个月八节课。', 12, '99%'),
 (301, 3, 21, 1, '经典绘本套装', 'http://api.app.example/images/goods301.png', '["http://api.app.example/images/goods301.png"]', 88.00, 6.00, '十册装', '经典绘本十册。', 210, '99%'),
 (302, 3, 22, 1, '儿童百科全书', 'http://api.app.example/images/goods302.png', '["http://api.app.example/images/goods302.png"]', 168.00, 6.00, '彩图版', '动物、植物、宇宙。', 90, '98%'),
 (401, 4, 42, 2, '钢琴启蒙课', 'http://api.app.example/images/goods401.png', '["http://api.app.example/images/goods401.png"]', 150.00, 0, '一对一', '一对一钢琴启蒙。', 30, '96%'),
 (501, 5, 11, 1, '木质拼图', 'http://api.app.example/images/goods501.png', '["http://api.app.example/images/goods501.png"]', 45.00, 5.00, '二十四片', '动物拼图。', 40, '95%');

INSERT INTO goods_detail (goods_id, title, content) VALUES
 (101, '积木六百块', '二十种颜色'), (101, '图纸三册', '城市、车站、港口'),
 (201, '第一节：认识颜色', '三原色与混色'), (201, '第二节：线条与形状', '点线面练习');

INSERT INTO comment (bis_id, m_id, level_1, level_2, level_3, level_4, is_praise, content, images, create_time) VALUES
 (1, 1, 5, 5, 4, 5, 1, '孩子很喜欢，老师很耐心。', '["http://api.app.example/images/comment1.png","http://api.app.example/images/comment2.png"]', '2024-05-01 10:00:00'),
 (1, 2, 4, 4, 4, 4, 1, '环境不错。', NULL, '2024-05-02 11:00:00'),
 (1, 3, 3, 2, 3, 3, 0, '周末人太多。', NULL, '2024-05-03 12:00:00'),
 (2, 1, 5, 5, 5, 5, 1, '小班教学效果好。', NULL, '2024-05-04 09:00:00');

INSERT INTO silder (place, city_id, bis_id, picture, link_type, link_value) VALUES
 (1, 310100, NULL, 'http://api.app.example/images/banner1.png', '3', '1'),
 (1, 310100, NULL, 'http://api.app.example/images/banner2.png', '2', '101'),
 (1, 310100, NULL, 'http://api.app.example/images/banner3.png', '1', 'http://www.example.com/'),
 (2, 310100, NULL, 'http://api.app.example/images/footer1.png', '5', '41'),
 (1, 320100, NULL, 'http://api.app.example/images/banner4.png', '3', '5'),
 (2, 320100, NULL, 'http://api.app.example/images/footer2.png', '4', '10'),
 (3, NULL, 1, 'http://api.app.example/images/advert1.png', NULL, NULL),
 (3, NULL, 1, 'http://api.app.example/images/advert2.png', NULL, NULL),
 (3, NULL, 2, 'http://api.app.example/images/advert3.png', NULL, NULL);

INSERT INTO hot_search (title) VALUES ('积木'), ('绘本'), ('美术'), ('钢琴');

-- Deals, coupons
INSERT INTO activity_cate (cate_id, parent_id, cate_name, icon) VALUES
 (1, 0, '早教', 'http://api.app.example/images/cate_early.png'),
 (2, 0, '艺术', 'http://api.app.example/images/cate_art.png'),
 (3, 0, '玩具', 'http://api.app.example/images/cate_toy.png'),
 (11, 1, '积木', NULL), (12, 1, '绘本', NULL),
 (21, 2, '美术', NULL), (22, 2, '音乐', NULL),
 (31, 3, '益智', NULL), (32, 3, '户外', NULL);

INSERT INTO activity (act_id, cate_id, bis_id, title, intro, content, image, create_time) VALUES
 (1, 11, 1, '积木体验课五折', '周末积木体验课半价', '<p>周末<b>积木体验课</b>半价，需提前预约。</p>', 'http://api.app.example/images/act1.png', '2024-06-12'),
 (2, 12, 3, '绘本借阅月卡九折', '绘本借阅月卡九折', '<p>绘本借阅月卡九折。</p>', 'http://api.app.example/images/act2.png', '2024-06-11'),
 (3, 21, 2, '美术试听课免费', '少儿美术试听一节', '<p>少儿美术试听课一节，免费。</p>', 'http://api.app.example/images/act3.png', '2024-06-10'),
 (4, 22, 4, '钢琴课八折', '暑期钢琴课八折', '<p>暑期钢琴课八折。</p>', 'http://api.app.example/images/act4.png', '2024-06-09'),
 (5, 31, 5, '益智玩具满减', '益智玩具满百减十', '<p>益智玩具满百减十。</p>', 'http://api.app.example/images/act5.png', '2024-06-08'),
 (6, 32, 1, '沙滩玩具特惠', '户外沙滩玩具特惠', '<p>户外沙滩玩具特惠。</p>', 'http://api.app.example/images/act6.png', '2024-06-07'),
 (7, 11, 1, '编程启蒙课立减', '编程启蒙课立减五十', '<p>编程启蒙课立减五十元。</p>', 'http://api.app.example/images/act7.png', '2024-06-06'),
 (8, 12, 3, '亲子阅读会', '周六亲子阅读会免费', '<p>周六亲子阅读会免费参加。</p>', 'http://api.app.example/images/act8.png', '2024-06-05'),
 (9, 21, 2, '水彩课满减', '水彩课满千减百', '<p>水彩课满千减百。</p>', 'http://api.app.example/images/act9.png', '2024-06-04'),
 (10, 22, 4, '声乐体验课', '声乐体验课九元', '<p>声乐体验课九元。</p>', 'http://api.app.example/images/act10.png', '2024-06-03'),
 (11, 31, 5, '拼图买二送一', '拼图买二送一', '<p>拼图买二送一。</p>', 'http://api.app.example/images/act11.png', '2024-06-02'),
 (12, 32, 1, '风筝半价', '户外风筝半价', '<p>户外风筝半价。</p>', 'http://api.app.example/images/act12.png', '2024-06-01');
ALTER TABLE activity ALTER COLUMN act_id RESTART WITH 100;

INSERT INTO coupon (coupon_id, m_id, coupon_name, coupon_price, limit_price, end_time, status, use_for) VALUES
 (1, 1, '全场通用券', 10.00, 100.00, '2099-12-31', 0, 1),
 (2, 1, '上门服务券', 5.00, 50.00, '2099-12-31', 0, 2),
 (3, 1, '新人券', 30.00, 200.00, '2099-12-31', 1, 1),
 (4, 1, '春节券', 8.00, 80.00, '2020-01-31', 0, 1),
 (5, 2, '全场通用券', 10.00, 100.00, '2099-12-31', 0, 1);
ALTER TABLE coupon ALTER COLUMN coupon_id RESTART WITH 100;

-- Cart, orders, pay

-- Friends, chat: members 1 and 3 are friends
INSERT INTO friend (m_id, friend_id) VALUES (1, 3), (3, 1);

-- Groups; group 1 is the service group of shop 1 (business.group_id)
INSERT INTO age_range (age_id, range) VALUES (1, '0-3岁'), (2, '3-6岁'), (3, '6-12岁'), (4, '12岁以上');
INSERT INTO interest (interest_id, title) VALUES (1, '绘画'), (2, '音乐'), (3, '舞蹈'), (4, '运动'), (5, '阅读'), (6, '编程');
INSERT INTO org_type (id, name) VALUES (1, '培训机构'), (2, '幼儿园'), (3, '学校'), (4, '其他');
INSERT INTO member_hobby (m_id, interest_id) VALUES (1, 2);
INSERT INTO groups (group_id, group_sn, group_name, group_head, group_type, m_id, notice, age_id, interest_ids, bis_id, shop_name, cate_list, gather_content, gather_address, gather_time, is_fee, adult_fee, child_fee) VALUES
 (1, '150000000001', '乐高积木体验馆服务群', 'http://api.app.example/images/group1.png', 12, 3, '新课与优惠通知', NULL, NULL, 1, '乐高积木体验馆', '积木,编程', NULL, NULL, NULL, NULL, 0, 0),
 (2, '100002', '中秋亲子聚会', 'http://api.app.example/images/group2.png', 10, 3, '带上孩子一起来', NULL, NULL, NULL, NULL, NULL, '做月饼、猜灯谜', '徐汇区漕溪北路1号', '2025-10-01 14:00', 1, 50.00, 20.00),
 (3, '100003', '亲子绘画', 'http://api.app.example/images/group3.png', 11, 3, '分享孩子的画作', 2, '1,3', NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0),
 (4, '100001', '周末羽毛球', 'http://api.app.example/images/group4.png', 9, 3, '每周六上午打球', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0),
 (5, '100005', '小区读书会', 'http://api.app.example/images/group5.png', 10, 2, '每月一本书', NULL, NULL, NULL, NULL, NULL, '共读一本书', '浦东新区世纪大道100号', '2025-11-08 19:00', 0, 0, 0);
ALTER TABLE groups ALTER COLUMN group_id RESTART WITH 100;
INSERT INTO group_member (group_id, m_id, group_role) VALUES (4, 3, 2), (4, 1, 1), (2, 3, 2), (3, 3, 2), (3, 2, 1), (1, 3, 2), (5, 2, 2), (5, 1, 1);

-- Mine tab

-- Mine: expand, family, registration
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

-- Classes
INSERT INTO groups (group_id, group_sn, group_name, group_head, group_type, m_id, notice, class_name) VALUES
 (6, '100006', '阳光小学家长群', 'http://api.app.example/images/group6.png', 14, 3, '周五下午开家长会', '三年级二班');
INSERT INTO group_member (group_id, m_id, group_role) VALUES (6, 3, 2), (6, 1, 1);
INSERT INTO course (course_id, group_id, course_name, course_desc) VALUES (1, 6, '语文', '部编版三年级上册');
ALTER TABLE course ALTER COLUMN course_id RESTART WITH 100;
