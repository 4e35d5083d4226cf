/*
 * Empty package-private type whose instance selects ValueRange's package-visible constructor
 * overload.
 */
package vue.exam.driver.control.items;

class ConstructorMarker
{

    ConstructorMarker()
    {
    }

}
