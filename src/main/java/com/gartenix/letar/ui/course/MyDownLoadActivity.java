/*
 * Lists the files in the download folder named by Constants, opens a file when its row is tapped,
 * and in an edit mode lets the user select rows and delete their files from disk. init sets up the
 * views, then the listeners, then loads data. initData turns each path into a MyDownLoadModel in
 * downLoadModelList, a list the adapter shares, so each change to it is followed by
 * notifyDataSetChanged. The title's right button toggles edit mode through setShowCheckbox, and
 * pull-to-refresh clears the list and reads the folder again.
 */
package com.gartenix.letar.ui.course;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.model.MyDownLoadModel;
import com.gartenix.letar.ui.course.adapter.MyDownLoadAdapter;
import com.gartenix.letar.utils.BaseUtil;
import com.gartenix.letar.utils.FileUtils;
import com.gartenix.widgets.imageselector.utils.StringUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_my_download)
public class MyDownLoadActivity extends BaseKtActivity implements XRecyclerView.LoadingListener , View.OnClickListener {

    /**
     * This is static, so it is reset each time this screen is created.
     */
    public static  boolean       showCheckbox;
    private        XRecyclerView xRecyclerViewDownLoad;
    private        MyDownLoadAdapter myDownLoadAdapter;
    private        List<MyDownLoadModel>       downLoadModelList;

    private LinearLayout llMyDownloadDelete;
    private TextView tvMyDownloadAllElection;
    private TextView tvMyDownloadDelete;

    private LinearLayout tx_ic;

    /**
     * The order matters: setListener attaches to views and the adapter that initView creates, and
     * initData fills the list that initView hands to the adapter.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        addBaseStatusBarView();
        initView();
        setListener();
        initData();
    }

    private void initView() {
        // The flag is static and outlives this screen, so it is cleared here so that a new screen
        // always starts out of edit mode.
        showCheckbox = false;
        setColumnTitle(R.string.my_download_title);
        setRightBtnText(getResources().getText(R.string.my_download_right));
        xRecyclerViewDownLoad = (XRecyclerView) findViewById(R.id.xrv_my_download);
        xRecyclerViewDownLoad.addItemDecoration(new DividerItemDecoration(this,    DividerItemDecoration.VERTICAL));//分割线
        LinearLayoutManager collectLinearLayoutManager = new LinearLayoutManager(this);
        xRecyclerViewDownLoad.setLayoutManager(collectLinearLayoutManager);
        tx_ic = findViewById(R.id.tx_ic);

        llMyDownloadDelete = findViewById(R.id.ll_my_download_delete);
        tvMyDownloadAllElection = findViewById(R.id.tv_my_download_all_election);
        tvMyDownloadDelete = findViewById(R.id.tv_my_download_delete);

        // The adapter holds this same list object, and the rest of the class only changes its
        // contents in place, so a notifyDataSetChanged call is enough for the adapter to see the
        // changes.
        downLoadModelList= new ArrayList<>();

        myDownLoadAdapter = new MyDownLoadAdapter(this, downLoadModelList);
        xRecyclerViewDownLoad.setAdapter(myDownLoadAdapter);
        // Only pull-to-refresh is enabled, which is why onLoadMore is left empty.
        xRecyclerViewDownLoad.setLoadingMoreEnabled(false);
        xRecyclerViewDownLoad.setLoadingListener(this);
    }

    private void setListener(){
        setRightBtnClickListener(this);
        tvMyDownloadAllElection.setOnClickListener(this);
        tvMyDownloadDelete.setOnClickListener(this);
        myDownLoadAdapter.setOnViewInItemClickListener(new CommonRecyclerViewAdapter.OnViewInItemClickListener() {
            @Override
            public void onViewInItemClick(View view, int position) {
                if (view.getId()==R.id.cb_download){
                    // Item positions are one higher than list indexes, so position 1 maps to
                    // element 0. The same offset is applied in the item click handler below.
                    downLoadModelList.get(position - 1).setSelected(!downLoadModelList.get(position - 1).isSelected());
                    myDownLoadAdapter.notifyDataSetChanged();
                }
            }
        }, R.id.cb_download);
        myDownLoadAdapter.setOnRecyclerViewItemClickListener(new CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FileUtils.openFiles(MyDownLoadActivity.this  ,downLoadModelList.get(position-1).getFilePath());
            }
        });
    }

    private  void initData() {
        // When no download path is set, neither the list nor the empty view is touched.
        if (StringUtils.isNotEmptyString(Constants.INSTANCE.getDownFilePath())) {
            List<String> fileList = FileUtils.getFilesAllPath(Constants.INSTANCE.getDownFilePath());
            if (fileList != null && fileList.size() > 0) {
                for (int i = 0;i<fileList.size();i++){
                    xRecyclerViewDownLoad.setVisibility(View.VISIBLE);
                    tx_ic.setVisibility(View.GONE);
                    MyDownLoadModel myDownLoadModel = new MyDownLoadModel();
                    myDownLoadModel.setFilePath(fileList.get(i));
                    myDownLoadModel.setFileName(FileUtils.getFileName(fileList.get(i)));
                    // ppt and pptx files get type 2, and pdf and pdfx files get type 1. Any other
                    // extension leaves the type at the model's default.
                    if ("pptx".equals(FileUtils.getExtensionName(FileUtils.getFileName(fileList.get(i)))) || "ppt".equals(FileUtils.getExtensionName(FileUtils.getFileName(fileList.get(i))))) {
                        myDownLoadModel.setFileType(2);
                    }else if ("pdf".equals(FileUtils.getExtensionName(FileUtils.getFileName(fileList.get(i)))) || "pdfx".equals(FileUtils.getExtensionName(FileUtils.getFileName(fileList.get(i))))) {
                        myDownLoadModel.setFileType(1);
                    }
                    myDownLoadModel.setFileSize(FileUtils.getAutoFileOrFilesSize(fileList.get(i)));
                    downLoadModelList.add(myDownLoadModel);
                }
            }else {
                //显示空布局
                xRecyclerViewDownLoad.setVisibility(View.GONE);
                tx_ic.setVisibility(View.VISIBLE);
            }
            myDownLoadAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // The list is cleared first because initData only appends, so reloading without clearing
        // would show every file twice.
        downLoadModelList.clear();
        initData();
        xRecyclerViewDownLoad.refreshComplete();
    }

    @Override
    public void onLoadMore() {

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_right_action:
                setShowCheckbox();
                break;
            case R.id.tv_my_download_all_election:
                for (int i=0; i<downLoadModelList.size(); i++){
                    downLoadModelList.get(i).setSelected(true);
                }
                myDownLoadAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_my_download_delete:

                for (int i = 0 ; i<downLoadModelList.size() ; i++){
                    if(downLoadModelList.get(i).isSelected()) {
                        // After a removal, i is stepped back because the next element has shifted
                        // into slot i. For example, with indexes 1 and 2 selected, removing 1
                        // moves the old 2 into slot 1, and the decrement makes the loop check slot
                        // 1 again.
                        if (deleteFile(downLoadModelList.get(i).getFilePath())) {
                            downLoadModelList.remove(i);
                            i--;
                        } else {
                            // On the first failure the loop stops: files already deleted stay
                            // removed, the rest stay listed, and edit mode stays on.
                            BaseUtil.showToast("删除失败");
                            myDownLoadAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
                // This point is reached only when every selected file was deleted, and it leaves
                // edit mode.
                setShowCheckbox();
                break;
        }
    }

    @Override
    public boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.isFile() && file.delete();
    }

    private void setShowCheckbox(){
        showCheckbox = !showCheckbox;
        if(showCheckbox){
            //显示底部并显示取消
            setRightBtnText(getResources().getText(R.string.cancel));
            llMyDownloadDelete.setVisibility(View.VISIBLE);
        }else{
            //隐藏取消 并隐藏底部
            setRightBtnText(getResources().getText(R.string.my_download_right));
            llMyDownloadDelete.setVisibility(View.GONE);
            // Leaving edit mode also clears every selection, so the next time edit mode opens no
            // rows are already ticked.
            cancle();
        }
        myDownLoadAdapter.notifyDataSetChanged();
    }

    private void cancle(){
        for (int i =0; i<downLoadModelList.size() ; i++){
            downLoadModelList.get(i).setSelected(false);
        }
    }
}
