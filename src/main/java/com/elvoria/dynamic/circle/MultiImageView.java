/*
 * Lays out a list of image entries either as one sized image or as rows of square cells, loading
 * each picture through the shared Universal Image Loader instance. setImages derives cell sizes
 * and LayoutParams from the static containerWidth and then rebuilds the children through
 * layoutImages. onMeasure feeds each positive measured width into containerWidth and calls
 * setImages again when it differs from the width the children were built for. setType and
 * setPicSize only take effect on the next setImages, because spacing, column count and the
 * single-image size are read there. Clicks on any image go through one listener that passes the
 * view's Integer tag to OnItemClickListener.
 */
package com.elvoria.dynamic.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvoria.R;
import com.elvoria.common.view.AutoHeightLayout;
import com.elvoria.control.util.ResourceUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.dynamic.entity.BlogImageEntity;
import com.elvoria.dynamic.entity.Pic_Size;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 多图九宫格显示视图
 */
public class MultiImageView extends LinearLayout {
    /**
     * One third of containerWidth; used only to size the single-image case.
     */
    private int cellWidth = 0;// 每个图片的宽度
    private int cellHeight = 0;// 每个图片的高度
    private int spacing = 0;// 间距
    /**
     * Static and shared by every instance; onMeasure stores each measured width and rebuilds a view
     * whose children were built for a different width.
     */
    public static int containerWidth = 0;// 父控件的宽度
    private int builtWidth = 0;// 当前子视图所用的宽度
    /**
     * Side of each grid cell. With containerWidth 720 and spacing 10 it is 720 / 3 - 10 = 230, or
     * 720 / 4 - 10 = 170 for types 1 and 2.
     */
    private int squareSize = 0;// 正方形边长

    /**
     * Recomputed on every layoutImages call, so the initial 3 is only a default.
     */
    private int columnCount = 3; // 正方形模式每行显示个数
    private List<BlogImageEntity> images;// 资讯图片的地址数据

    /**
     * Compared with the current time: within 60 seconds of it, each image is loaded from its local
     * file instead of its network address.
     */
    private long lastUpdateTime = 0;
    private Pic_Size picSize;
    /**
     * Types 1 and 2 switch the grid to four columns and show an add-photo cell for entries without
     * a local path.
     */
    private int type = 0;

    /**
     * Built in setImages and shared by every child they are applied to; they stay null until a
     * positive containerWidth is known.
     */
    private LayoutParams singleImageParams;
    private LayoutParams squareImageParams;
    private LayoutParams firstRowParams;
    private LayoutParams otherRowParams;

    /**
     * Shows the placeholder drawable while loading and on failure, caches in memory and on disk,
     * and stretches to the exact target size.
     */
    private DisplayImageOptions displayOptions = null;
    private ImageLoader imageLoader = null;

    private Context context = null;

    public MultiImageView(Context context) {
        super(context);
        this.context = context;
        initImageLoader();
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initImageLoader();
    }

    private OnItemClickListener onItemClickListener;

    public final void setOnItemClickListener(
            OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Runs in every constructor, so each new view builds the same options and hands the same
     * configuration to the process-wide ImageLoader.
     */
    private void initImageLoader() {
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).showImageOnLoading(R.drawable.lp_common_def_square_rightangle)
                .showImageOnFail(R.drawable.lp_common_def_square_rightangle).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new SimpleBitmapDisplayer()).build();
        imageLoader = ImageLoader.getInstance();
        // Nine loader threads below normal priority, first-in-first-out task order, MD5-hashed
        // cache file names and a 60 MB disk cache.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(9)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .discCacheSize(60 * 1024 * 1024).build();

        // Universal Image Loader keeps the configuration from its first init and only logs a
        // warning on later calls, so only the first view's configuration takes effect.
        imageLoader.init(config);
    }

    public final void setLastUpdateTime(long update_ntime) {
        lastUpdateTime = update_ntime;
    }

    public final void setType(int type) {
        this.type = type;
        // Spacing is read here rather than in setImages, so setImages uses a spacing of 0 until
        // setType has been called.
        this.spacing = AutoHeightLayout.SizeHelper.getSpacing(getContext());
    }

    public final void setPicSize(Pic_Size picSize) {
        this.picSize = picSize;
    }

    public final void setImages(List<BlogImageEntity> images)
            throws IllegalArgumentException {
        // A null list keeps the previous list, and layoutImages below still rebuilds the children
        // from it.
        if (null != images) {
            this.images = images;

            // With no known width, no sizes or params are computed, and layoutImages just adds an
            // empty placeholder.
            if (containerWidth > 0) {
                if (type == 1 || type == 2) {
                    // 类型1、2每行显示4个
                    this.squareSize = (containerWidth / 4) - spacing;
                } else {
                    this.squareSize = (containerWidth / 3) - spacing;
                }
                this.cellWidth = containerWidth / 3;
                this.cellHeight = containerWidth / 3;

                if (picSize != null && images != null && images.size() == 1) {
                    int w = StringUtil.parseInt(picSize.getWidth());
                    int h = StringUtil.parseInt(picSize.getHeight());

                    // Landscape: full width, and height scaled by the aspect ratio. For an 800x600
                    // picture and container 720, cellHeight is 240, so the height is 600 * 240 /
                    // 800 * 3 = 540 and the size is 720x540.
                    if (w > 0 && w > h) {
                        singleImageParams = new LayoutParams(this.cellWidth * 3,
                                h * this.cellHeight / w * 3);
                    } else if (h > 0) {
                        singleImageParams = new LayoutParams(w
                                * this.cellHeight / h * 3, this.cellHeight * 3);
                    } else if (h != 0) {
                        singleImageParams = new LayoutParams(w
                                * this.squareSize / h, this.squareSize * 3);
                    }
                } else {
                    // For more than one image these params are not used; layoutImages uses
                    // squareImageParams for the grid.
                    singleImageParams = new LayoutParams(this.cellWidth,
                            this.cellHeight);
                }

                squareImageParams = new LayoutParams(this.squareSize,
                        this.squareSize);

                // A right margin of spacing on every cell keeps neighbouring squares apart.
                squareImageParams.setMargins(0, 0, spacing, 0);

                firstRowParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                otherRowParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);

                firstRowParams.setMargins(0, 0, spacing, 0);
                // Rows after the first also get a top margin of spacing, so the gaps between rows
                // match the gaps between columns.
                otherRowParams.setMargins(0, spacing, spacing, 0);
            }
        }

        this.layoutImages();// 初始化资讯图片
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);

            int width = 0;
            // UNSPECIFIED leaves width at 0, so such a pass neither stores a width nor triggers a
            // rebuild.
            if (widthMode == MeasureSpec.EXACTLY) {
                width = widthSize;
            } else if (widthMode == MeasureSpec.AT_MOST) {
                width = widthSize;
            }

            // Only a positive width is stored, and the children are rebuilt when it differs
            // from the width they were built for.
            if (width > 0 && width != builtWidth) {
                containerWidth = width;
                if (images != null && images.size() > 0) {
                    // layoutImages sets builtWidth to this width, so a later pass with the same
                    // width does not rebuild again. The new children are added before
                    // super.onMeasure, so they are measured in this same pass.
                    setImages(images);// 会调用初始化资讯图片
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Removes every child and rebuilds: a placeholder when the width is unknown, one image for a
     * single entry, or rows of columnCount square cells otherwise.
     */
    private void layoutImages() {
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout rowLayout = null;
        removeAllViews();
        // Recorded even when the width is 0. onMeasure then sees a difference once a real width
        // arrives, but it rebuilds only if the list is non-empty.
        builtWidth = containerWidth;

        if (containerWidth == 0) {
            // 宽度未知时先放一个空视图占位
            addView(new View(getContext()));
            return;
        }

        // An empty or missing list leaves the view with no children.
        if (null == this.images || this.images.size() == 0) {
            return;
        } else if (this.images.size() == 1) {
            final BlogImageEntity blogImage = this.images.get(0);
            final ImageView imageView = new ImageView(getContext());
            // The id comes from the entry's hashCode, unlike grid cells, which use the hash of the
            // chosen URI.
            imageView.setId(blogImage.hashCode());

            if (singleImageParams != null) {
                imageView.setLayoutParams(singleImageParams);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            long currentTime = System.currentTimeMillis();
            // An entry without a local path shows the add-photo drawable instead of loading a
            // picture. Its tag 100 is what the click listener reports as the position.
            if ((type == 1 || type == 2)
                    && StringUtil.isEmpty(blogImage.getLocal())) {
                imageView.setBackground(ResourceUtil.getDrawable(R.drawable.select_report_photos));
                imageView.setTag(100);
            } else {
                String img = "";
                if (!blogImage.getLarge().startsWith("http"))
                    img = "file:///" + blogImage.getLarge();
                else
                    img = blogImage.getThumb();

                if (currentTime - lastUpdateTime < 60 * 1000) {
                    img = "file:///" + blogImage.getLocal();
                }
                this.imageLoader.displayImage(img, imageView, displayOptions,
                        new ImageLoadingListener() {
                            @Override
                            public final void onLoadingStarted(String loadingUri, View view) {
                            }

                            @Override
                            public final void onLoadingFailed(String loadingUri, View view, FailReason failReason) {

                            }

                            @Override
                            public final void onLoadingComplete(String loadingUri, View view, Bitmap dstBmp) {
                                // A null bitmap leaves whatever the loader's failure drawable put
                                // on the view.
                                if (dstBmp != null) {
                                    imageView.setImageBitmap(dstBmp);
                                }
                            }

                            @Override
                            public final void onLoadingCancelled(String loadingUri, View view) {

                            }
                        });
                // The single image always reports position 0 on click.
                imageView.setTag(0);
            }

            imageView.setOnClickListener(clickListener);
            addView(imageView);

            return;
        }
        if (type == 1 || type == 2) {
            this.columnCount = 4;
        } else {
            // Exactly four images get a 2x2 grid rather than 3 + 1.
            if (this.images.size() == 4) {
                this.columnCount = 2;
            } else {
                this.columnCount = 3;
            }
        }

        // Ceiling of count over columns. For 7 images in 3 columns, this is 2 + 1 = 3 rows.
        int totalRow = (this.images.size() / this.columnCount)
                + (this.images.size() % this.columnCount > 0 ? 1 : 0);

        for (int row = 0; row < totalRow; row++) {
            rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);

            if (row == 0) {
                rowLayout.setLayoutParams(firstRowParams);
            } else {
                rowLayout.setLayoutParams(otherRowParams);
            }

            int columnSize;

            // The last row holds the remainder, or a full row when the count divides evenly. For 7
            // images in 3 columns, the rows hold 3, 3 and 1; for 6, they hold 3 and 3.
            int sum = this.images.size() % this.columnCount;

            if (sum == 0) {
                columnSize = this.columnCount;
            } else {
                columnSize = sum;
            }

            if (row != totalRow - 1) {
                columnSize = this.columnCount;
            }

            // The row is attached before its cells are added, so rows appear in order from top to
            // bottom.
            addView(rowLayout);

            // Index of this row's first entry in the list. For row 2 with 3 columns, that is entry
            // 6.
            int rowOffset = row * this.columnCount;
            final long currentTime = System.currentTimeMillis();

            for (int column = 0; column < columnSize; column++) {
                final int position = column + rowOffset;
                final BlogImageEntity blogImage = this.images.get(position);

                // A null entry is skipped without taking a cell, so that row is one cell shorter.
                if (null != blogImage) {
                    final ImageView imageView = new ImageView(getContext());
                    imageView.setLayoutParams(squareImageParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    if ((type == 1 || type == 2)
                            && StringUtil.isEmpty(blogImage.getLocal())) {
                        imageView.setBackground(ResourceUtil.getDrawable(R.drawable.select_report_photos));
                        imageView.setTag(100);
                    } else {
                        String img = "";

                        if (!blogImage.getLarge().startsWith("http"))
                            img = "file:///" + blogImage.getLarge();
                        else
                            img = blogImage.getThumb();

                        if (currentTime - lastUpdateTime < 60 * 1000) {
                            img = "file:///" + blogImage.getLocal();
                        }

                        final String imgId = img;
                        // Cells whose chosen URIs are equal get the same view id.
                        imageView.setId(img.hashCode());

                        this.imageLoader.displayImage(imgId, imageView,
                                displayOptions, new ImageLoadingListener() {
                                    @Override
                                    public final void onLoadingStarted(String loadingUri, View view) {
                                    }

                                    @Override
                                    public final void onLoadingFailed(String loadingUri, View view, FailReason failReason) {
                                    }

                                    @Override
                                    public final void onLoadingComplete(String loadingUri, View view, Bitmap bitmap) {
                                        if (bitmap != null) {
                                            // 从中间裁剪出正方形
                                            int w = bitmap.getHeight();
                                            int h = bitmap.getWidth();
                                            Bitmap dstBmp;
                                            try {
                                                if (h >= w) {
                                                    dstBmp = Bitmap
                                                            .createBitmap(
                                                                    bitmap,
                                                                    h
                                                                            / 2
                                                                            - w
                                                                            / 2,
                                                                    0, w, w);
                                                } else {
                                                    dstBmp = Bitmap
                                                            .createBitmap(
                                                                    bitmap,
                                                                    0,
                                                                    w
                                                                            / 2
                                                                            - h
                                                                            / 2,
                                                                    h, h);
                                                }
                                            } catch (Exception e) {
                                                System.gc();
                                                dstBmp = bitmap;
                                            }
                                            imageView.setImageBitmap(dstBmp);
                                        }
                                    }

                                    @Override
                                    public final void onLoadingCancelled(
                                            String loadingUri, View view) {
                                    }
                                });
                        // The tag is the entry's index in the list, which the click listener
                        // reports as the position.
                        imageView.setTag(position);
                    }

                    imageView.setOnClickListener(clickListener);
                    rowLayout.addView(imageView);
                }
            }
        }
    }

    /**
     * Each view given this listener carries an Integer tag set in layoutImages: the list position,
     * 0 for a single image, or 100 for an add-photo cell. The cast relies on that.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public final void onClick(View view) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, (Integer) view.getTag());
            }
        }
    };

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
