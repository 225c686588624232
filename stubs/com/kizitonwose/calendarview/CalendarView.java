// Stand-in for kizitonwose CalendarView 1.x (com.github.kizitonwose:CalendarView), a calendar view
// that is not served here: a horizontal, paging RecyclerView of months. Each month shows the header
// layout (app:cv_monthHeaderResource) bound by monthHeaderBinder, then its weeks of day cells
// (app:cv_dayViewResource) bound by dayBinder. The attributes are declared in
// src/main/res/values/attrs_stubs.xml.
package com.kizitonwose.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.CalendarMonth;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder;
import com.kizitonwose.calendarview.ui.ViewContainer;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.YearMonth;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CalendarView extends RecyclerView {
    private DayBinder<?> dayBinder;
    private MonthHeaderFooterBinder<?> monthHeaderBinder;
    private Function1<CalendarMonth, Unit> monthScrollListener;
    private boolean hasBoundaries = true;
    private int dayWidth;
    private int dayHeight;
    private final int dayViewResource;
    private final int monthHeaderResource;
    private final LinearLayoutManager monthLayout;
    private DayOfWeek firstDayOfWeek = DayOfWeek.SUNDAY;
    private List<CalendarMonth> months = new ArrayList<>();
    private CalendarMonth reportedMonth;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dayViewResource = layoutAttribute(attrs, "cv_dayViewResource");
        monthHeaderResource = layoutAttribute(attrs, "cv_monthHeaderResource");
        // The layout is always horizontal and paged by PagerSnapHelper. The library reads
        // cv_orientation and cv_scrollMode and defaults to vertical, continuous scrolling; this
        // stub reads neither attribute.
        monthLayout = new LinearLayoutManager(context, HORIZONTAL, false);
        setLayoutManager(monthLayout);
        new PagerSnapHelper().attachToRecyclerView(this);
        setAdapter(new MonthAdapter());
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) reportVisibleMonth();
            }
        });
    }

    public DayBinder<?> getDayBinder() {
        return dayBinder;
    }

    public void setDayBinder(DayBinder<?> dayBinder) {
        this.dayBinder = dayBinder;
        notifyCalendarChanged();
    }

    public MonthHeaderFooterBinder<?> getMonthHeaderBinder() {
        return monthHeaderBinder;
    }

    public void setMonthHeaderBinder(MonthHeaderFooterBinder<?> monthHeaderBinder) {
        this.monthHeaderBinder = monthHeaderBinder;
        notifyCalendarChanged();
    }

    public Function1<CalendarMonth, Unit> getMonthScrollListener() {
        return monthScrollListener;
    }

    public void setMonthScrollListener(Function1<CalendarMonth, Unit> monthScrollListener) {
        this.monthScrollListener = monthScrollListener;
    }

    /** Each month is drawn within its own weeks; this stand-in has no unbounded form. */
    public boolean getHasBoundaries() {
        return hasBoundaries;
    }

    public void setHasBoundaries(boolean hasBoundaries) {
        this.hasBoundaries = hasBoundaries;
    }

    /** Width of a day cell in pixels; 0 shares the month's width among the seven days. */
    public int getDayWidth() {
        return dayWidth;
    }

    public void setDayWidth(int dayWidth) {
        this.dayWidth = dayWidth;
        notifyCalendarChanged();
    }

    /** Height of a day cell in pixels; 0 wraps the cell's content. */
    public int getDayHeight() {
        return dayHeight;
    }

    public void setDayHeight(int dayHeight) {
        this.dayHeight = dayHeight;
        notifyCalendarChanged();
    }

    public void setup(YearMonth startMonth, YearMonth endMonth, DayOfWeek firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        updateMonthRange(startMonth, endMonth);
    }

    public void updateMonthRange(YearMonth startMonth, YearMonth endMonth) {
        List<CalendarMonth> list = new ArrayList<>();
        for (YearMonth month = startMonth; !month.isAfter(endMonth); month = month.plusMonths(1)) {
            list.add(CalendarMonth.Companion.of(month, firstDayOfWeek));
        }
        months = list;
        notifyCalendarChanged();
    }

    public void scrollToMonth(YearMonth month) {
        int position = indexOf(month);
        if (position >= 0) {
            scrollToPosition(position);
            post(this::reportVisibleMonth);
        }
    }

    public void notifyMonthChanged(YearMonth month) {
        int position = indexOf(month);
        if (position >= 0) getAdapter().notifyItemChanged(position);
    }

    public void notifyCalendarChanged() {
        if (getAdapter() != null) getAdapter().notifyDataSetChanged();
    }

    private int indexOf(YearMonth month) {
        for (int i = 0; i < months.size(); i++) {
            if (months.get(i).getYearMonth().equals(month)) return i;
        }
        return -1;
    }

    private void reportVisibleMonth() {
        int position = monthLayout.findFirstCompletelyVisibleItemPosition();
        if (position == NO_POSITION) position = monthLayout.findFirstVisibleItemPosition();
        if (position < 0 || position >= months.size()) return;
        CalendarMonth month = months.get(position);
        if (!month.equals(reportedMonth)) {
            reportedMonth = month;
            if (monthScrollListener != null) monthScrollListener.invoke(month);
        }
    }

    private int layoutAttribute(AttributeSet attrs, String name) {
        int id = getResources().getIdentifier(name, "attr", getContext().getPackageName());
        if (attrs == null || id == 0) return 0;
        TypedArray values = getContext().obtainStyledAttributes(attrs, new int[]{id});
        int resource = values.getResourceId(0, 0);
        values.recycle();
        return resource;
    }

    private class MonthAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            return months.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout monthView = new LinearLayout(parent.getContext());
            monthView.setOrientation(LinearLayout.VERTICAL);
            monthView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return new ViewHolder(monthView) {
            };
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            CalendarMonth month = months.get(position);
            LinearLayout monthView = (LinearLayout) holder.itemView;
            // The library creates each day and header container once and binds it again on reuse.
            // This stub clears the month and inflates all of its views again on every bind, so
            // binder.create runs for every cell each time.
            monthView.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(monthView.getContext());
            if (monthHeaderResource != 0) {
                View header = inflater.inflate(monthHeaderResource, monthView, false);
                monthView.addView(header);
                MonthHeaderFooterBinder binder = monthHeaderBinder;
                if (binder != null) binder.bind((ViewContainer) binder.create(header), month);
            }
            if (dayViewResource == 0) return;
            for (List<CalendarDay> week : month.getWeekDays()) {
                LinearLayout row = new LinearLayout(monthView.getContext());
                monthView.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                for (CalendarDay day : week) {
                    View dayView = inflater.inflate(dayViewResource, row, false);
                    // The library's default day cell is square, its height equal to its width of a
                    // seventh of the month; here a dayHeight of 0 wraps the inflated day layout
                    // instead.
                    row.addView(dayView, new LinearLayout.LayoutParams(
                            dayWidth > 0 ? dayWidth : 0,
                            dayHeight > 0 ? dayHeight : LayoutParams.WRAP_CONTENT,
                            dayWidth > 0 ? 0f : 1f));
                    DayBinder binder = dayBinder;
                    if (binder != null) binder.bind((ViewContainer) binder.create(dayView), day);
                }
            }
        }
    }
}
