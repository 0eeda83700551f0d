package com.zenvafen.backend.activity;

import com.zenvafen.backend.base.BaseActivity;

public class NewVisitRoutePlanActivity2 extends BaseActivity {
}
