/*
 * Holds the available day and time slots, the schedules received for them and the selected day and
 * time, and turns that selection into a Schedule.
 */
package dalvirel.qwikcart.phone.android.model;

import java.util.List;
import java.util.Map;

public class ScheduleSlotsInfo {

    private Map<String, List<String>> mAvailableSlots;
    private String mSelectedDay;
    private String mSelectedTime;
    private Map<String, Schedule> mReceivedSchedulesMap;


    public ScheduleSlotsInfo() {

    }

    public Map<String, List<String>> getAvailableSlots() {
        return mAvailableSlots;
    }

    public void setAvailableSlots(Map<String, List<String>> slots) {
        this.mAvailableSlots = slots;
    }

    public Map<String, Schedule> getReceivedSchedulesMap() {
        return mReceivedSchedulesMap;
    }

    public void setReceivedSchedulesMap(Map<String, Schedule> receivedSchedulesMap) {
        this.mReceivedSchedulesMap = receivedSchedulesMap;
    }

    public String getSelectedDay() {
        return mSelectedDay;
    }

    public void setSelectedDay(String selectedDay) {
        this.mSelectedDay = selectedDay;
    }

    public String getSelectedTime() {
        return mSelectedTime;
    }

    public void setSelectedTime(String selectedTime) {
        this.mSelectedTime = selectedTime;
    }

    public Schedule getSelectedSlot() {
        // The key is the selected day and time joined with no separator, e.g. day "Mon" and time
        // "10:00" give "Mon10:00", so the map must be keyed the same way; a null part becomes the
        // text "null".
        return mReceivedSchedulesMap.get(mSelectedDay + mSelectedTime);

    }
}
