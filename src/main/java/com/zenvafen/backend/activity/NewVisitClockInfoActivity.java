package com.zenvafen.backend.activity;

import com.zenvafen.backend.base.BaseActivity;

public class NewVisitClockInfoActivity extends BaseActivity {
    //陪同人员，由 NewVisitSelectPeopleActivity 选择
    public static String accompany_user_id;
    public static String accompany_user_name;
}
