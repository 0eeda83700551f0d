/*
 * Fills a DataDao with sample strings and shows them as an always-expanded grouped list beside a
 * second list used to jump between groups. onCreate runs in a fixed order: find the views, add the
 * strings, then build both adapters from mDataDao.getDataEntities(). The adapters are built after
 * the strings are added, so both show the full set and index it the same way.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.adapter.LvRightItemAdapter;
import com.zenvafen.backend.adapter.SimpleExpAdapter;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.utils.DataDao;

public class DepartmentInforActivity extends BaseActivity {
    ExpandableListView mExlv;
    ListView mLvRight;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_infor);
        initView();
        //添加数据
        addListdatas();
        initListener();
    }

    DataDao mDataDao = new DataDao();
    public void initListener() {
        // 设置适配器
        mExlv.setAdapter(new SimpleExpAdapter(mDataDao.getDataEntities(), this));
        // 默认情况下，所有的组是收起的，如果想展开，需要手动设置。
        for (int i = 0; i < mDataDao.getDataEntities().size(); i++) {
            mExlv.expandGroup(i);
        }
        // 使组不可点击,不去点击展开
        mExlv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning true consumes the click, which stops the group from collapsing after
                // the expandGroup calls above.
                return true;
            }
        });
        // 设置右侧ListView适配器
        mLvRight.setAdapter(new LvRightItemAdapter(this, mDataDao.getDataEntities()));
        // 右侧列表的item点击事件
        mLvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The right list's row position is used directly as a group index, so both
                // adapters must present the entities in the same order.
                mExlv.setSelectedGroup(position);
            }
        });
    }
    public void initView() {
        mExlv = (ExpandableListView) findViewById(R.id.exlv);
        mLvRight = (ListView) findViewById(R.id.lv_right);
    }
    public void addListdatas(){
        mDataDao.add("拜拜这是b");
        mDataDao.add("啊啊这是a");
        mDataDao.add("啧啧这是z");
        mDataDao.add("烦烦这是f");
        mDataDao.add("哥哥这是g");
        mDataDao.add("哈哈这是h");

        mDataDao.add("看看这是k");
        mDataDao.add("啊拜这是ab");
        //小写
        for (int i = 'a'; i <= 'z'; i++) {
            if(i != 'e' && i != 'h'){
                mDataDao.add((char) i + "1");
                mDataDao.add((char) i + "2");
                mDataDao.add((char) i + "3");
            }
        }
        //大写
        for (int i = 'A'; i <= 'Z'; i++) {
            if(i != 'E' && i != 'H') {
                mDataDao.add((char) i + "1");
                mDataDao.add((char) i + "2");
                mDataDao.add((char) i + "3");
            }
        }
    }
}
