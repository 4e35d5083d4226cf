/*
 * Declares one check that decides whether a point set input is accepted.
 */
package vue.exam.driver.control.items;

import org.jetbrains.annotations.NotNull;

import vue.exam.driver.ui.inputs.PointSetInput;

public interface PointSetAcceptor
{

	boolean accepts(@NotNull PointSetInput pointSetInput);

}
