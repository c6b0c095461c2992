/*
 * Shows a grid of picked images capped at maxCount, with one trailing placeholder item that shows
 * the add layout instead of a picture. replaceData copies new items into the adapter's own list
 * and appends the placeholder while there is room. bindItem switches each row between picture and
 * add layout, and getRemainingCount tells how many more images fit.
 */
package com.obdavio.videer.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.image.ImageLoaderManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdavio.videer.R;
import com.obdavio.videer.model.SelectImgModel;

import java.util.Collection;
import java.util.List;

public class SelectImgAdapter extends BaseQuickAdapter<SelectImgModel,BaseViewHolder> {


    /**
     * The same list object the base adapter renders, so edits made through it appear after
     * notifyDataSetChanged.
     */
    private List<SelectImgModel> imgList;
    private int maxCount;

    public SelectImgAdapter(@Nullable List<SelectImgModel> data,int maxCount) {
        super(R.layout.adapter_select_img, data);
        // The base class's list: the given one, or its own new list when none is given.
        this.imgList=getData();
        this.maxCount=maxCount;
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectImgModel item) {
        bindItem(helper,item);
    }


    protected void bindItem(BaseViewHolder helper,SelectImgModel model)
    {
        // Real images show the picture view; the placeholder hides it and shows the add layout
        // instead.
        if(model.isImg())
        {
            helper.setGone(R.id.selectImg_item_img,true);
            helper.setGone(R.id.selectImg_item_addImgLy,false);
        }else{
            helper.setGone(R.id.selectImg_item_img,false);
            helper.setGone(R.id.selectImg_item_addImgLy,true);
        }
        ImageLoaderManager.getInstance().request(model.getImgPath()).roundedCorners(5).into(helper.getView(R.id.selectImg_item_img));
        // Only a placeholder in the last slot gets the counter: with 3 images plus the
        // placeholder, size is 4 and the text reads "3/9" when maxCount is 9.
        if((helper.getAdapterPosition()==getData().size()-1)&&(model.isImg()==false))
        {
            helper.setText(R.id.selectImg_item_addImg_text,(getData().size()-1)+"/"+maxCount);
        }
    }

    @Override
    public void replaceData(@NonNull Collection data) {
        // The copy is skipped for the adapter's own list, since clearing it first would leave
        // nothing to add back.
        if(data!=imgList) {
            imgList.clear();
            imgList.addAll(data);
        }

        // The placeholder is added only below the cap, so 9 images with maxCount 9 get none.
        if(imgList.size()<maxCount)
        {
            SelectImgModel model=new SelectImgModel();
            model.setImg(false);
            model.setImgPath("");
            imgList.add(model);
        }
        notifyDataSetChanged();
    }

    /**
     * Counts only real images, never the placeholder: 3 images with maxCount 9 give 6.
     */
    public int getRemainingCount()
    {
        int imgSize=0;
        for (int i=0;i<imgList.size();i++)
        {
            SelectImgModel model=imgList.get(i);
            if(model.isImg())
            {
                imgSize++;
            }
        }

        return maxCount-imgSize;
    }
}
