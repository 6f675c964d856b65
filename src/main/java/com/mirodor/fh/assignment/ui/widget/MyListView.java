/*
 * ListView with a pull-to-refresh header. The header layout is measured up front and hidden by a
 * negative top padding equal to its height. onScroll records the first visible row, and
 * onTouchEvent, once a refresh listener is set, tracks drags that begin with row 0 on top. The
 * header moves between pulling (1), release-to-refresh (0), refreshing (2) and hidden (3);
 * updateHeaderView redraws arrow, spinner and text for each. Releasing in state 0 calls the
 * listener's perform(), and the header stays open until resetHeader() hides it.
 */
package com.mirodor.fh.assignment.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirodor.fh.assignment.R;

public class MyListView extends ListView implements AbsListView.OnScrollListener {
  private RotateAnimation flipUpAnimation;
  private RotateAnimation flipDownAnimation;
  private int headerState;
  private LayoutInflater inflater;
  private LinearLayout headerView;
  private TextView tipsText;
  private ImageView arrowImage;
  private ProgressBar progressBar;
  /**
   * Y of the touch that began the current pull; drag distance is measured from it.
   */
  private int startY;
  private boolean pullStarted;
  private int firstVisibleItem;
  /**
   * Set on crossing into state 0, so the next return to state 1 plays the flip-down animation
   * instead of only resetting the text.
   */
  private boolean reverseFlip;
  /**
   * Measured header height, used both as its hidden top padding and as the pull threshold.
   */
  private int headerHeight;
  private boolean hasListener;
  private WidgetAction refreshListener;

  public MyListView(Context context) {
    super(context);
    this.initHeader(context);
  }
  public MyListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.initHeader(context);
  }
  private void initHeader(Context context) {
    this.inflater = LayoutInflater.from(context);
    this.headerView = (LinearLayout)this.inflater.inflate(R.layout.head, null);
    this.arrowImage = (ImageView)this.headerView.findViewById(R.id.head_arrowImageView);
    this.arrowImage.setMinimumWidth(70);
    this.arrowImage.setMinimumHeight(50);
    this.progressBar = (ProgressBar)this.headerView.findViewById(R.id.head_progressBar);
    this.tipsText = (TextView)this.headerView.findViewById(R.id.head_tipsTextView);
    LinearLayout view = this.headerView;
    ViewGroup.LayoutParams p = view.getLayoutParams();
    if(p == null) {
    	p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    // The header is measured before it is attached so its height is known: width comes from its
    // layout params against a zero parent size, and height is exact when fixed, otherwise
    // unspecified so wrap_content yields the natural height.
    int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
    int lpHeight = p.height;
    int heightSpec = 0;
    if(lpHeight > 0) {
    	heightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
    } else {
    	heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }
    view.measure(childWidthSpec, heightSpec);
    this.headerHeight = this.headerView.getMeasuredHeight();
    // A negative top padding of the full height pushes the header out of view without removing it.
    this.headerView.setPadding(0, this.headerHeight * -1, 0, 0);
    this.headerView.invalidate();
    // Added as a non-selectable header with no data, so it sits above the adapter's rows.
    this.addHeaderView(this.headerView, null, false);
    // The list listens to its own scrolling to know when row 0 is the first visible one.
    this.setOnScrollListener(this);
    // The arrow rotates around its own centre. fillAfter keeps the final
    // rotation.
    this.flipUpAnimation = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
    this.flipUpAnimation.setInterpolator(new LinearInterpolator());
    this.flipUpAnimation.setDuration(250L);
    this.flipUpAnimation.setFillAfter(true);
    this.flipDownAnimation = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
    this.flipDownAnimation.setInterpolator(new LinearInterpolator());
    this.flipDownAnimation.setDuration(200L);
    this.flipDownAnimation.setFillAfter(true);
    // Starts hidden; touch handling ignores pulls until setOnRefreshListener is called.
    this.headerState = 3;
    this.hasListener = false;
  }
  private void updateHeaderView() {
    switch (this.headerState) {
    case 0:
      this.arrowImage.setVisibility(View.VISIBLE);
      this.progressBar.setVisibility(View.GONE);
      this.tipsText.setVisibility(View.VISIBLE);
      this.arrowImage.clearAnimation();
      this.arrowImage.startAnimation(this.flipUpAnimation);
      this.tipsText.setText(this.getResources().getString(R.string.pull_to_refresh_release_label));
      break;
    case 1:
      this.progressBar.setVisibility(View.GONE);
      this.tipsText.setVisibility(View.VISIBLE);
      this.arrowImage.clearAnimation();
      this.arrowImage.setVisibility(View.VISIBLE);
      if(this.reverseFlip) {
        this.reverseFlip = false;
        this.arrowImage.clearAnimation();
        this.arrowImage.startAnimation(this.flipDownAnimation);
        this.tipsText.setText(this.getResources().getString(R.string.pull_to_refresh_pull_label));
      } else {
        this.tipsText.setText(this.getResources().getString(R.string.pull_to_refresh_pull_label));
      }
      break;
    case 2:
      // Zero padding fully reveals the header while the refresh runs.
      this.headerView.setPadding(0, 0, 0, 0);
      this.progressBar.setVisibility(View.VISIBLE);
      this.arrowImage.clearAnimation();
      this.arrowImage.setVisibility(View.GONE);
      this.tipsText.setText(this.getResources().getString(R.string.pull_to_refresh_refreshing_label));
      break;
    case 3:
      this.headerView.setPadding(0, this.headerHeight * -1, 0, 0);
      this.progressBar.setVisibility(View.GONE);
      this.arrowImage.clearAnimation();
      this.arrowImage.setImageResource(R.drawable.goicon);
      this.tipsText.setText(this.getResources().getString(R.string.pull_to_refresh_pull_label));
      break;
    default:
    }
  }
  /**
   * Call when a refresh finishes; in this class it is the only way out of state 2, since
   * onTouchEvent ignores gestures while refreshing.
   */
  public final void resetHeader() {
    this.headerState = 3;
    this.updateHeaderView();
  }
  public final void bindAdapter(BaseAdapter adapter) {
    super.setAdapter(adapter);
  }
  public final void setOnRefreshListener(WidgetAction action) {
    this.refreshListener = action;
    this.hasListener = true;
  }
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    this.firstVisibleItem = firstVisibleItem;
  }
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }
  @Override
  public boolean onTouchEvent(MotionEvent event) {
	int pullDistance = 0;
	int currentY = 0;
	
    if(this.hasListener) {
      switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // A pull may start only while row 0 is the first visible one; if the down happened lower,
        // the start Y is captured on the first qualifying move instead.
        if(this.firstVisibleItem == 0 && !this.pullStarted) {
          this.pullStarted = true;
          this.startY = (int)event.getY();
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        // On release (or a cancel, when a parent takes the gesture), the pulling state snaps back to
        // hidden, while the release state starts a refresh and calls the listener once.
        if(this.headerState != 2 && this.headerState != 4) {
          if(this.headerState == 1) {
            this.headerState = 3;
            this.updateHeaderView();
          }
          if(this.headerState == 0) {
            this.headerState = 2;
            this.updateHeaderView();
            if(this.refreshListener != null) {
              this.refreshListener.perform();
            }
          }
        }
        this.pullStarted = false;
        this.reverseFlip = false;
        break;
      case MotionEvent.ACTION_MOVE:
        currentY = (int)event.getY();
        if(!this.pullStarted && this.firstVisibleItem == 0) {
          this.pullStarted = true;
          this.startY = currentY;
        }
        if(this.headerState != 2 && this.pullStarted && this.headerState != 4) {
          // In release state, sliding back under the threshold returns to pulling, and moving
          // above the start point hides the header.
          if(this.headerState == 0) {
            // Keeps the list pinned at row 0 while the header is being pulled.
            this.setSelection(0);
            pullDistance = (currentY - this.startY) / 3;
            if(pullDistance < this.headerHeight && currentY - this.startY > 0) {
              this.headerState = 1;
              this.updateHeaderView();
            } else if(currentY - this.startY <= 0) {
              this.headerState = 3;
              this.updateHeaderView();
            }
          }
          if(this.headerState == 1) {
            this.setSelection(0);
            // Finger travel is divided by 3, so the header follows at a third of the drag; e.g. a
            // 60 px header reaches state 0 after 180 px of travel.
            pullDistance = (currentY - this.startY) / 3;
            if(pullDistance >= this.headerHeight) {
              this.headerState = 0;
              this.reverseFlip = true;
              this.updateHeaderView();
            } else if(currentY - this.startY <= 0) {
              this.headerState = 3;
              this.updateHeaderView();
            }
          }
          // Any downward move from the hidden state starts a pull.
          if(this.headerState == 3 && currentY - this.startY > 0) {
            this.headerState = 1;
            this.updateHeaderView();
          }
          if(this.headerState == 1) {
            pullDistance = (currentY - this.startY) / 3;
            // Padding grows from -headerHeight by the scaled distance, e.g. a 60 px header and 90
            // px of travel give -30, showing half the header.
            this.headerView.setPadding(0, this.headerHeight * -1 + pullDistance, 0, 0);
          }
          if(this.headerState == 0) {
            pullDistance = (currentY - this.startY) / 3;
            // Past the threshold the padding turns positive, leaving space above the header.
            this.headerView.setPadding(0, pullDistance - this.headerHeight, 0, 0);
          }
        }
        break;
      }
    }
    // The event is passed on every time, so normal list scrolling keeps working during a pull.
    return super.onTouchEvent(event);
  }
}
