/*
 * Event carrying a TestDevelopmentEvents identifier, passed straight to BaseEvent; debugMode is
 * one static flag shared by all instances.
 */
package vue.exam;

import com.vue.core.ui.event.BaseEvent;

import vue.exam.core.ui.events.TestDevelopmentEvents;

public final class TestDevelopmentEvent extends BaseEvent<TestDevelopmentEvents>
{
   public static boolean debugMode = false;
   public TestDevelopmentEvent(Enum<TestDevelopmentEvents> eventId)
   {
      super(eventId);
   }

}
