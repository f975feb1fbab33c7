insert into state (id, name) values
    (1, 'Hà Nội'),
    (2, 'Hồ Chí Minh'),
    (3, 'Đà Nẵng'),
    (4, 'Hải Phòng'),
    (5, 'Cần Thơ')
on conflict (id) do nothing;
