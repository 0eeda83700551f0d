package com.zenvafen.backend.activity;

import com.zenvafen.backend.base.BaseActivity;

public class NewVisitRoutePlanActivity1 extends BaseActivity {
}
