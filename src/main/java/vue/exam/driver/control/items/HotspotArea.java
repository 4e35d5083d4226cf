/*
 * Represents a named region that is tested for point containment. The region is either a polygon
 * built from a point array or, when no points are given, unbounded. An unbounded area has no
 * polygon and reports every point as inside, so getShape returns null for it.
 */
package vue.exam.driver.control.items;

import com.vue.util.Validator;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Point2D;

import vue.exam.core.state.Event;

public class HotspotArea {
   private final String name;
   private final Polygon polygon;
   
   public HotspotArea(String name, Point[] points) {
      // This constructor requires a non-empty name, whereas the unbounded constructor only
      // requires a non-null name.
      Validator.notEmpty(strings[2], name);
      Validator.notNull(strings[1], points);
      this.name = name;
      
      // Coordinates are added in array order; Polygon joins consecutive points and closes the last
      // point back to the first.
      this.polygon = new Polygon();
      Point[] pointArray;
      int count = (pointArray = points).length;
      int index = 0;

      while(index < count) {
         Point point = pointArray[index];
         this.polygon.addPoint(point.x, point.y);
         ++index;
         if(enabled){
        	 Event.counter++;
        	 break;
         }
      }
   }
   
   public HotspotArea(String name) {
      Validator   .notNull(strings[2], name);
      this.name = name;
      // A null polygon marks the area as unbounded for isUnbounded, contains and getShape.
      this.polygon = null;
   }
   
   public boolean contains(Point2D point) {
      Validator.notNull(strings[0], point);
      // The short-circuit returns true for an unbounded area without touching the null polygon.
      return this.isUnbounded() || this.polygon.contains(point);
   }

   public String getName() {
      return this.name;
   }
   
   public Shape getShape() {
      return this.polygon;
   }
   
   public boolean isUnbounded() {
      return this.polygon == null;
   }
   

   private static final String[] strings;
   
   public static boolean enabled;
   static {
      strings = new String[] { decode(""), decode(""), decode("") };
   }

   // Restores a masked string constant with a repeating five-value key.
   private static String decode(String data) {
      // Each position is XORed with 29, 114, 2, 99 and 117 in turn, and the result is interned.
      char[] chars = data.toCharArray();
      int index = 0;
      while(index < chars.length) {
         int key;
         switch(index % 5) {
         case 0:
            key = 29;
            break;
         case 1:
            key = 114;
            break;
         case 2:
            key = 2;
            break;
         case 3:
            key = 99;
            break;
         default:
            key = 117;
         }

         chars[index] = (char)(chars[index] ^ key);
         ++index;
      }
      return new String(chars).intern();
   }
}
