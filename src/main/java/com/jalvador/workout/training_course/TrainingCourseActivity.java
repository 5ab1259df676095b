/*
 * Shows overall progress through a 30-day course. It reads each day's percent from the results
 * table that AppUtils names and sums the values against a goal of 3000, which is 30 days at 100,
 * for both the percent text and the arc. The days are listed week by week through
 * CourseWeekAdapter, which holds this same dayProgress list. Because of that, onResume clears and
 * reloads the list, then refreshes the adapter and the arc. A tapped day opens either the rest
 * screen or the training screen, passing the day number and a last-day flag.
 */
package com.jalvador.workout.training_course;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvador.workout.R;
import com.jalvador.workout.training.TrainingActivity;
import com.jalvador.workout.training.TrainingRestActivity;
import com.jalvador.workout.utils.AppUtils;
import com.jalvador.workout.utils.WorkoutDatabase;
import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;

/**
 * 课程页面：展示健身进度
 */
public class TrainingCourseActivity extends AppCompatActivity implements CourseWeekAdapter.OnDaySelectedListener {

    private ImageView levelImage;
    private TextView percentsText;
    private TextView titleText;
    private RecyclerView weekList;
    private WorkoutDatabase dbHelper;
    private CourseWeekAdapter weekAdapter;
    private DecoView courseProgressView;

    //储存所有进度
    private ArrayList<Integer> dayProgress = new ArrayList<>();
    private ArrayList<Integer> cachedProgressA = new ArrayList<>();
    private ArrayList<Integer> cachedProgressB = new ArrayList<>();
    private ArrayList<Integer> cachedProgressC = new ArrayList<>();
    private ArrayList<Integer> cachedProgressD = new ArrayList<>();
    private ArrayList<Integer> cachedProgressE = new ArrayList<>();


    //总目标
    private int totalGoal = 3000;
    //训练进度
    private int totalProgress = 0;
    // The progress arc's series, moved by onResume.
    private int progressSeriesIndex;


    /**
     * The first series is a full ring drawn as the track; the second starts at 0, and its index is
     * kept so onResume can animate it.
     */
    private void setupArc() {
        SeriesItem.Builder seriesItem1 = new SeriesItem.Builder(Color.parseColor("#f4f5f9"))
                .setRange(0f, 100f, 100f)
                .setInitialVisibility(true)
                .setLineWidth(50f);
        courseProgressView.addSeries(seriesItem1.build());

        SeriesItem.Builder seriesItem2 = new SeriesItem.Builder(Color.parseColor("#ab95fd"))
                .setRange(0f, 100f, 0f)
                .setInitialVisibility(true)
                .setLineWidth(50f).setCapRounded(false)
                .setShowPointWhenEmpty(false);

        SeriesItem series1 = seriesItem2.build();
        // onResume, which always follows, moves it to the progress.
        progressSeriesIndex = courseProgressView.addSeries(series1);

    }

    /**
     * Appends to dayProgress and adds to totalProgress without resetting either, so each caller
     * must clear both first; onResume does.
     */
    private void loadProgress() {

        String resultsTableName = AppUtils.getResultsTableName(this);
        dayProgress.addAll(dbHelper.getPercentDone(resultsTableName));

        for (int d : dayProgress) {
            totalProgress += d;
        }
    }


    private void updatePercentText() {
        // Integer percent of the goal, truncated: a sum of 1250 gives 125000 / 3000 = 41, shown as
        // 41%.
        String percentText = Integer.toString(totalProgress * 100 / totalGoal) + "%";
        percentsText.setText(percentText);
    }

    /**
     * day is zero-based, as CourseWeekAdapter reports it.
     */
    @Override
    public void onDaySelected(int day) {
        Intent intent;

        //休息日打开休息页面
        if (day == 3 || day == 7 || day == 11 || day == 15 || day == 22 || day == 27) {
            // The listed indexes are days 4, 8, 12, 16, 23 and 28. Only the training screen gets a
            // training_mode extra.
            intent = new Intent(this, TrainingRestActivity.class);
        }
        else {
            intent = new Intent(this, TrainingActivity.class);
            intent.putExtra("training_mode", 0);
        }

        //+1 是因为从0开始计数
        intent.putExtra("training_day", day + 1);

        //Check if last day
        int completedDays = 0;
        // Counts every day at 100 across the whole course.
        for (int i = 0; i < dayProgress.size(); i++) {
            if (dayProgress.get(i) == 100) completedDays++;
        }

        // With 29 of 30 days done, the remaining one is the last; the flag depends only on this
        // count, not on which day was tapped.
        if (completedDays == 29) {
            intent.putExtra("is_last_day", true);
        } else {
            intent.putExtra("is_last_day", false);
        }
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        // Goes up to the parent activity instead of popping the back stack.
        NavUtils.navigateUpFromSameTask(TrainingCourseActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_course);

        //查找视图
        findViews();

        //初始化数据库助手
        initDbHelper();

        //加载进度
        loadProgress();

        //Set course title
        String newTitle = getString(R.string.training_course_title) + " " + AppUtils.getLevelName(this);
        titleText.setText(newTitle);

        //设置水平图标
        levelImage.setImageResource(AppUtils.getLevelIcon(this));


        //更新百分比文本(完成训练)
        updatePercentText();

        //设置ArcView
        setupArc();


        // Horizontal, so the five week pages sit side by side.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        weekList.setLayoutManager(layoutManager);

        //初始化适配器并设置监听
        weekAdapter = new CourseWeekAdapter(this, dayProgress);
        weekAdapter.setDayListener(this);
        // The adapter was given the same dayProgress object that onResume later refills.
        weekList.setAdapter(weekAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();

        // 重新创建数据集
        dayProgress.clear();
        // Must be zeroed because loadProgress only adds to it; without this, the onCreate load and
        // this one would double the total.
        totalProgress = 0;

        //清空其他列表
        cachedProgressA.clear();
        cachedProgressB.clear();
        cachedProgressC.clear();
        cachedProgressD.clear();
        cachedProgressE.clear();

        //再次加载和更新
        loadProgress();
        updatePercentText();
        // Animates the progress series to the same truncated percent the text shows, over one
        // second.
        courseProgressView.addEvent(new DecoEvent.Builder(totalProgress * 100 / totalGoal)
                .setIndex(progressSeriesIndex)
                .setDuration(1000)
                .setDelay(0L)
                .build());
        if (weekAdapter != null) {
            // Rebinds every page from the refreshed list.
            weekAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Takes a View so it can serve as a click handler, and only delegates to onBackPressed.
     */
    public void onTrainingCourseBackPressed(View v) {
        onBackPressed();
    }

    /**
     * Must run before loadProgress, which reads through dbHelper.
     */
    void initDbHelper() {
        dbHelper = WorkoutDatabase.getInstance(this);
    }

    /**
     * Needs setContentView to have run, since it looks up views in that layout.
     */
    void findViews() {
        weekList = (RecyclerView) findViewById(R.id.recycler_view_training_course_week);
        percentsText = (TextView) findViewById(R.id.text_view_course_percents_done);
        titleText = (TextView) findViewById(R.id.text_view_title_training_list);
        levelImage = (ImageView) findViewById(R.id.image_view_course_level);
        courseProgressView = (DecoView) findViewById(R.id.dynamicArcViewCourseProgress);
    }


}
