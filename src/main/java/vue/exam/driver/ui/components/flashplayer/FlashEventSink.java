package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.JDispEventHandler;
import com.inzoom.comjni.Variant;

/**
 * Sink for handling Flash player events.
 */
public class FlashEventSink extends JDispEventHandler {

    public FlashEventSink(FlashPlayerEventListener listener) {
        this.listener = listener;
    }

	public static final boolean debugEnabled = false;

    /**
     * Handles an event sunk from the Flash ActiveX control.
     *
     * @param dispIdMember The DISPID of the event.
     * @param wFlags The context of the invoke.
     * @param args A pointer to the array of argument variants.
     * @param argCount The number of arguments, named ones included.
     * @param namedArgs The DISPIDs of the named arguments, or null.
     * @param varResult The location for the result.
     * @param argErr Receives the index of the first argument with an error.
     * @return
     *     <blockquote>
     *     <table BORDER="1" CELLSPACING="0" WIDTH="99%">
     *       <tr>
     *         <td>S_OK</td>
     *         <td>The event was handled.</td>
     *       </tr>
     *       <tr>
     *         <td>E_FAIL</td>
     *         <td>The listener threw an exception.</td>
     *       </tr>
     *       <tr>
     *         <td>DISP_E_MEMBERNOTFOUND</td>
     *         <td><i>dispIdMember</i> is not a handled event.</td>
     *       </tr>
     *       <tr>
     *         <td>DISP_E_TYPEMISMATCH</td>
     *         <td>An argument could not be read. Its index is returned
     * in <i>argErr</i>.</td>
     *       </tr>
     *     </table>
     *     </blockquote>
     */
    public int invoke(
        int dispIdMember,
        int wFlags,
        int args,
        int argCount,
        int[] namedArgs,
        int varResult,
        int[] argErr
        ) {
        int positional = argCount;
        if (namedArgs != null) {
            positional -= namedArgs.length;
        }
        String strVal, strVal1;
        int intVal;
        int index;

        switch (dispIdMember) {
            case -609: // Flash event onReadyStateChange
                index = -1;
                // positional arguments are stored in reverse order
                if (positional > 0) {
                    index = argCount - 1;
                } else if (namedArgs != null) {
                    for (int i = 0; i < namedArgs.length; i++) {
                        if (namedArgs[i] == 0) {
                            index = i;
                            break;
                        }
                    }
                }
                intVal = 0;
                if (index >= 0) {
                    try {
                        intVal = Variant.jniGetInt(args
                                + index * (Variant.sizeof()));
                    } catch (ComJniException ex) {
                        if (argErr != null) {
                            argErr[0] = 0;
                        }
                        return -2147352571; // DISP_E_TYPEMISMATCH
                    }
                }
                try {
                    listener.
                        onReadyStateChange(intVal);
                } catch (Exception ex) {
                    return -2147467259; // E_FAIL
                }
                break;
            case 150: // Flash event FSCommand
                strVal = null;
                index = -1;
                if (positional > 0) {
                    index = argCount - 1;
                } else if (namedArgs != null) {
                    for (int i = 0; i < namedArgs.length; i++) {
                        if (namedArgs[i] == 0) {
                            index = i;
                            break;
                        }
                    }
                }
                if (index >= 0) {
                    try {
                        strVal = Variant.jniGetBSTR(args
                                + index * (Variant.sizeof()));
                    } catch (ComJniException ex) {
                        if (argErr != null) {
                            argErr[0] = 0;
                        }
                        return -2147352571; // DISP_E_TYPEMISMATCH
                    }
                }
                strVal1 = null;
                index = -1;
                if (positional > 1) {
                    index = argCount - 2;
                } else if (namedArgs != null) {
                    for (int i = 0; i < namedArgs.length; i++) {
                        if (namedArgs[i] == 1) {
                            index = i;
                            break;
                        }
                    }
                }
                if (index >= 0) {
                    try {
                        strVal1 = Variant.jniGetBSTR(args
                                + index * (Variant.sizeof()));
                    } catch (ComJniException ex) {
                        if (argErr != null) {
                            argErr[0] = 1;
                        }
                        return -2147352571; // DISP_E_TYPEMISMATCH
                    }
                }
                try {
                    listener.fSCommand(strVal,strVal1);
                } catch (Exception ex) {
                    return -2147467259; // E_FAIL
                }
                break;
            case 197: // Flash event FlashCall
                strVal = null;
                index = -1;
                if (positional > 0) {
                    index = argCount - 1;
                } else if (namedArgs != null) {
                    for (int i = 0; i < namedArgs.length; i++) {
                        if (namedArgs[i] == 0) {
                            index = i;
                            break;
                        }
                    }
                }
                if (index >= 0) {
                    try {
                        strVal = Variant.jniGetBSTR(args
                                + index * (Variant.sizeof()));
                    } catch (ComJniException ex) {
                        if (argErr != null) {
                            argErr[0] = 0;
                        }
                        return -2147352571; // DISP_E_TYPEMISMATCH
                    }
                }
                try {
                    listener.flashCall(strVal);
                } catch (Exception ex) {
                    return -2147467259; // E_FAIL
                }
                break;
            case 1958: // Flash event onProgress
                index = -1;
                if (positional > 0) {
                    index = argCount - 1;
                } else if (namedArgs != null) {
                    for (int i = 0; i < namedArgs.length; i++) {
                        if (namedArgs[i] == 0) {
                            index = i;
                            break;
                        }
                    }
                }
                intVal = 0;
                if (index >= 0) {
                    try {
                        intVal = Variant.jniGetInt(args
                                + index * (Variant.sizeof()));
                    } catch (ComJniException ex) {
                        if (argErr != null) {
                            argErr[0] = 0;
                        }
                        return -2147352571; // DISP_E_TYPEMISMATCH
                    }
                }
                try {
                    listener.onProgress(intVal);
                } catch (Exception ex) {
                    return -2147467259; // E_FAIL
                }
                break;

            default:
                return -2147352573; // DISP_E_MEMBERNOTFOUND
        }

        return 0;
    }
    public final FlashPlayerEventListener listener;
}
