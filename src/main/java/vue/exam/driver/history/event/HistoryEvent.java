package vue.exam.driver.history.event;

import com.vue.util.Validator;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An event of a delivery component (such as a media player starting or stopping) that the result file
 * lists in its events table.
 */
public class HistoryEvent {

    private static final String TIME_STAMP_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    private final String timeStamp;
    private final String componentType;
    private final String componentName;
    private final String trigger;
    private final String eventCode;
    private final String eventData;

    /**
     * Constructs an event stamped with the current time.
     *
     * @param componentType the type of the component the event happened to
     * @param componentName the name of the component
     * @param trigger what triggered the event (the candidate, the system, ...)
     * @param eventCode the event's code
     * @param eventData data of the event, may be null
     */
    public HistoryEvent(String componentType, String componentName, String trigger, String eventCode,
            String eventData) {
        this(new Date(), componentType, componentName, trigger, eventCode, eventData);
    }

    public HistoryEvent(Date time, String componentType, String componentName, String trigger, String eventCode,
            String eventData) {
        Validator.notNull("time", time);
        Validator.notNull("eventCode", eventCode);
        this.timeStamp = new SimpleDateFormat(TIME_STAMP_FORMAT).format(time);
        this.componentType = nullToEmpty(componentType);
        this.componentName = nullToEmpty(componentName);
        this.trigger = nullToEmpty(trigger);
        this.eventCode = eventCode;
        this.eventData = nullToEmpty(eventData);
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getComponentType() {
        return componentType;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getTrigger() {
        return trigger;
    }

    public String getEventCode() {
        return eventCode;
    }

    public String getEventData() {
        return eventData;
    }

    @Override
    public String toString() {
        return timeStamp + ' ' + componentType + ' ' + componentName + ' ' + trigger + ' ' + eventCode + ' ' + eventData;
    }
}
