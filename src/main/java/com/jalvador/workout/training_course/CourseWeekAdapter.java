/*
 * Fills a five-page week strip for a 30-day course, where each page is a row of seven day circles.
 * Each circle's progress comes from a shared list of 0–100 values indexed by day number minus one.
 * Binding works out a page's day range from its position, marks days at 100 as done, and trims the
 * fifth page to days 29 and 30. A tap turns the page position and the tapped circle into a
 * zero-based day index and hands it to the registered listener.
 */
package com.jalvador.workout.training_course;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvador.workout.R;
import com.natasa.progressviews.CircleProgressBar;

import java.util.ArrayList;
import java.util.Arrays;

public class CourseWeekAdapter extends RecyclerView.Adapter<CourseWeekAdapter.WeekViewHolder> {

    /**
     * Indexed by adapter position, so it needs one entry for each of the five pages that
     * getItemCount reports; weekBackgroundIds below follows the same rule.
     */
    private ArrayList<Integer> weekTitleIds = new ArrayList<>(Arrays.asList(R.string.training_course_week_1,
            R.string.training_course_week_2,
            R.string.training_course_week_3,
            R.string.training_course_week_4,
            R.string.training_course_week_5));

    private ArrayList<Integer> weekBackgroundIds = new ArrayList<>(Arrays.asList(R.drawable.course_top_week_1,
            R.drawable.course_top_week_2,
            R.drawable.course_top_week_3,
            R.drawable.course_top_week_4,
            R.drawable.course_top_week_5));

    /**
     * Set through setDayListener; while it is null, taps on day circles are dropped.
     */
    private OnDaySelectedListener dayListener;
    /**
     * Holds the caller's list object itself, so values the caller reloads show after the next
     * bind. It needs at least 30 entries, because the last page reads index 29, and a value of 100
     * marks a finished day.
     */
    private ArrayList<Integer> dayProgress;

    public CourseWeekAdapter(Context context, ArrayList<Integer> progress) {
        dayProgress = progress;
    }

    @Override
    public int getItemCount() {
        // Fixed at five pages: four full weeks of seven days plus a last page for days 29 and 30.
        return 5;
    }

    public void setDayListener(OnDaySelectedListener listener) {
        this.dayListener = listener;
    }


    /**
     * The holder is marked non-recyclable because binding sets done backgrounds, the finish image
     * and hidden views but never resets them, so a holder reused for another week would keep that
     * week's marks.
     */
    @Override
    public void onBindViewHolder(WeekViewHolder holder, int position) {

        //禁止复用视图
        holder.setIsRecyclable(false);

        int toPosition;
        ArrayList<String> dayNumbers = new ArrayList<>();
        ArrayList<Integer> dayProgressList = new ArrayList<>();

        // Kept in on-screen order, so index i of the day lists below drives the i-th circle.
        ArrayList<CircleProgressBar> days = new ArrayList<>();
        days.add(holder.dayCircle1);
        days.add(holder.dayCircle2);
        days.add(holder.dayCircle3);
        days.add(holder.dayCircle4);
        days.add(holder.dayCircle5);
        days.add(holder.dayCircle6);
        days.add(holder.dayCircle7);


        int progressColor;
        int doneBackground;

        // Even positions (weeks 1, 3 and 5) take the odd-week done drawable and odd positions take
        // the even-week one; the progress color is the same in both branches.
        if (position % 2 == 0) {
            progressColor = Color.parseColor("#9f87fa");
            doneBackground = R.drawable.day_done_odd_week;
        } else {
            progressColor = Color.parseColor("#9f87fa");
            doneBackground = R.drawable.day_done_even_week;
        }

        // The first day is 1-based: position 0 gives 1, and position 2 gives 15 with toPosition
        // 21. Position 4 would reach 35, so it stops at 30 instead, giving two days.
        int fromPosition = position * 7 + 1;

        if (position == 4) {
            toPosition = 30;
        } else {
            toPosition = fromPosition + 6;
        }
        holder.topLayout.setBackgroundResource(weekBackgroundIds.get(position));
        holder.weekTitle.setText(weekTitleIds.get(position));

        // i - 1 turns the 1-based day number into a list index, so day 30 reads dayProgress index
        // 29.
        for (int i = fromPosition; i <= toPosition; i++) {
            dayNumbers.add(Integer.toString(i));
            dayProgressList.add(dayProgress.get(i - 1));
        }

        int completedDaysCount = 0;

        // Runs once per day in range: seven times for positions 0 to 3 and twice for position 4.
        // So only the first two circles of the last page are filled.
        for (int i = 0; i < dayNumbers.size(); i++) {
            days.get(i).setText(dayNumbers.get(i));
            days.get(i).setProgressColor(progressColor);
            days.get(i).setProgress(dayProgressList.get(i));

            // A finished day swaps its number for the done drawable; any other value only sets the
            // ring's partial progress.
            if (dayProgressList.get(i) == 100) {
                days.get(i).setBackgroundResource(doneBackground);
                days.get(i).setText("");
                completedDaysCount++;
            }
        }

        // Only a page whose seven days all read 100 shows the done finish image; the last page can
        // count at most two.
        if (completedDaysCount == 7) {
            holder.finishImage.setImageResource(R.drawable.course_finish_done);
        }

        // The last page keeps circles 1 and 2 and hides the rest, along with their dividers and
        // the finish image. INVISIBLE keeps their space, so the row layout does not shift.
        if (position == 4) {
            holder.dayCircle3.setVisibility(View.INVISIBLE);
            holder.dayCircle4.setVisibility(View.INVISIBLE);
            holder.dayCircle5.setVisibility(View.INVISIBLE);
            holder.dayCircle6.setVisibility(View.INVISIBLE);
            holder.dayCircle7.setVisibility(View.INVISIBLE);
            holder.divider2to3.setVisibility(View.INVISIBLE);
            holder.divider3to4.setVisibility(View.INVISIBLE);
            holder.divider4to5.setVisibility(View.INVISIBLE);
            holder.divider5to6.setVisibility(View.INVISIBLE);
            holder.divider6to7.setVisibility(View.INVISIBLE);
            holder.divider7to8.setVisibility(View.INVISIBLE);
            holder.finishImage.setVisibility(View.INVISIBLE);

        }

    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_training_course_week, parent, false);

        return new WeekViewHolder(itemView);
    }

    /**
     * Looks up the row's views once and serves as the click listener for the day circles.
     */
    public class WeekViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout topLayout;
        TextView weekTitle;
        CircleProgressBar dayCircle1;
        CircleProgressBar dayCircle2;
        CircleProgressBar dayCircle3;
        CircleProgressBar dayCircle4;
        CircleProgressBar dayCircle5;
        CircleProgressBar dayCircle6;
        CircleProgressBar dayCircle7;
        View divider2to3;
        View divider3to4;
        View divider4to5;
        View divider5to6;
        View divider6to7;
        View divider7to8;
        ImageView finishImage;

        public WeekViewHolder(View itemView) {
            super(itemView);
            topLayout = (LinearLayout) itemView.findViewById(R.id.linear_layout_training_course_top);
            weekTitle = (TextView) itemView.findViewById(R.id.text_view_course_week_title);
            dayCircle1 = (CircleProgressBar) itemView.findViewById(R.id.circle_progress_day_1);
            dayCircle2 = (CircleProgressBar) itemView.findViewById(R.id.circle_progress_day_2);
            dayCircle3 = (CircleProgressBar) itemView.findViewById(R.id.circle_progress_day_3);
            dayCircle4 = (CircleProgressBar) itemView.findViewById(R.id.circle_progress_day_4);
            dayCircle5 = (CircleProgressBar) itemView.findViewById(R.id.circle_progress_day_5);
            dayCircle6 = (CircleProgressBar) itemView.findViewById(R.id.circle_progress_day_6);
            dayCircle7 = (CircleProgressBar) itemView.findViewById(R.id.circle_progress_day_7);
            divider2to3 = itemView.findViewById(R.id.view_beetween_2_and_3);
            divider3to4 = itemView.findViewById(R.id.view_beetween_3_and_4);
            divider4to5 = itemView.findViewById(R.id.view_beetween_4_and_5);
            divider5to6 = itemView.findViewById(R.id.view_beetween_5_and_6);
            divider6to7 = itemView.findViewById(R.id.view_beetween_6_and_7);
            divider7to8 = itemView.findViewById(R.id.view_beetween_7_and_8);
            finishImage = (ImageView) itemView.findViewById(R.id.image_view_course_finish);

            // The first two circles are the ones shown on every page, including the last.
            dayCircle1.setOnClickListener(this);
            dayCircle2.setOnClickListener(this);


            if (getAdapterPosition() != 4) {
                dayCircle3.setOnClickListener(this);
                dayCircle4.setOnClickListener(this);
                dayCircle5.setOnClickListener(this);
                dayCircle6.setOnClickListener(this);
                dayCircle7.setOnClickListener(this);
            }
        }


        @Override
        public void onClick(View v) {

            int result = 0;

            // Read at click time, since the holder's position is only known once it is bound.
            int currentWeek = getAdapterPosition();

            // The base offset is seven days per preceding week; a position outside 0 to 4 matches
            // no case and leaves it at 0.
            switch (currentWeek) {
                case 0:
                    result = 0;
                    break;
                case 1:
                    result = 7;
                    break;
                case 2:
                    result = 14;
                    break;
                case 3:
                    result = 21;
                    break;
                case 4:
                    result = 28;
                    break;
            }

            // Adds the circle's slot to give a zero-based day: week index 2 with the fourth circle
            // gives 14 + 3 = 17, which is day 18.
            switch (v.getId()) {
                case R.id.circle_progress_day_1:
                    result += 0;
                    break;

                case R.id.circle_progress_day_2:
                    result += 1;
                    break;

                case R.id.circle_progress_day_3:
                    result += 2;
                    break;

                case R.id.circle_progress_day_4:
                    result += 3;
                    break;

                case R.id.circle_progress_day_5:
                    result += 4;
                    break;

                case R.id.circle_progress_day_6:
                    result += 5;
                    break;

                case R.id.circle_progress_day_7:
                    result += 6;
                    break;
            }

            if (dayListener != null)
                dayListener.onDaySelected(result);
        }
    }

    /**
     * Receives the zero-based day index from onClick; the circles that are shown give 0 through
     * 29.
     */
    public interface OnDaySelectedListener {
        void onDaySelected(int day);
    }
}
