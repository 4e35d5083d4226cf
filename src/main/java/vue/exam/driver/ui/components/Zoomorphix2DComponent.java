/*
 * Hosts a two-dimensional model viewer as an ActiveX control inside a Swing component. The
 * component never takes focus and allows timeouts, and it delegates its content handling to an
 * inner adapter. The adapter reads a content node's file name, model, function, parameters, height
 * and width, and creates and sizes the control on first use. On later configurations it pushes
 * only the changed values through the control's dispatch interface. Clearing invokes a fixed
 * function on the control, and releasing detaches the control so that the next configuration
 * builds a new one. Fixed identifiers come from a string table filled once at class load.
 */
package vue.exam.driver.ui.components;

import com.inzoom.axjni.JActiveX;
import com.inzoom.axjni.event.AxEvent;
import com.inzoom.comjni.ComJniException;
import com.vue.util.Validator;

import java.awt.Dimension;

import javax.swing.JComponent;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.BridgeHost;

public final class Zoomorphix2DComponent  extends  ZoomorphixComponent {
	private static final Category LOG = Logger.getLogger(Zoomorphix2DComponent.class);
	
	static final long serialVersionUID = -9182586850587842474L;
	
    public Zoomorphix2DComponent(BridgeHost bridgeHost) { 
		super(bridgeHost); 
	}
	
    /**
     * Both this and `setInitialFocus` report that the viewer never takes initial focus.
     */
    @Override 
    public boolean acceptsInitialFocus() { 
		return false; 
	}
	
	@Override
	protected ContentComponent makeAdapter() { 
		return new TwoDAdapter(); 
	}
	
	@Override 
	public boolean isTimeoutAllowed() { 
		return true; 
	}
	
	@Override
	public boolean setInitialFocus() { 
		return false; 
	}
	
	/**
	 * Keeps the control and the last values sent to it; the adapter registers itself as the
	 * control's event listener, and `onConfigure` compares new node values against these fields.
	 */
	private final class TwoDAdapter extends ZoomorphixAdapter {
	
            private JActiveX activeX;
            private String fileName;
            private String functionName;
            private String parameters;
            private String modelName;
            
            TwoDAdapter() {}
            
            /**
             * Sends the stored file name and model, then invokes the stored function with its
             * parameters, in that order, and enables reparenting on the event's control. COM
             * failures are logged and not rethrown, so the control may be left partly set up.
             */
            public void init (AxEvent e) {
                try {

                    JActiveX co = (JActiveX)e.getComponent();
                    ActiveXDispatchInterface dis = ActiveXDispatch.fromUnknown(co.getUnknown());
                    dis.setFileName(this.fileName);
                    dis.setModel(this.modelName);
                    dis.invoke(this.functionName, this.parameters);
                    co.setReparenting(true);
                }        
                catch (ComJniException comException) {
                    LOG.error(comException);
                }                            

            }
            
            
            @Override
            protected JComponent createComponent() { return Zoomorphix2DComponent.this; }
			@Override 
			protected void onClear () { 
				super.onClear(); 
				// Calls the same fixed function as clearing on the current control; any failure,
				// including a control that is null after release, is only logged.
				try {
                    JActiveX co = this.activeX;
                    ActiveXDispatchInterface dis = ActiveXDispatch.fromUnknown(co.getUnknown());
					dis.invoke(encodedStrings[7], encodedStrings[6]);
				}
				catch ( Exception e ) {
					LOG.error(e);
				}
			
			}


			/**
			 * The node must be non-null and of the 2D model type; after that, all six attributes
			 * are required, and the first missing one ends the call with an exception that names
			 * its key.
			 */
			@Override 
			protected void onConfigure(ContentNode node) { 
                Validator.notNull(encodedStrings[1], node);
                Validator.isEqual(encodedStrings[5], NodeType.ZOOMORPHIX_2D_MODEL, node.getContentType());
                
                String newFileName = null;
                String newModelName = null;
                String newFunctionName = null;
                String newParameters = null;
                // These defaults are always replaced by the attribute reads below; a height or
                // width stored as anything other than an Integer fails the cast.
                Integer newHeight = 0;
                Integer newWidth = 0;
                
                if ((newFileName = (String)node.getAttribute(AttributeKey.FILE_NAME)) == null) {
                    throw new IllegalArgumentException(encodedStrings[4] + AttributeKey.FILE_NAME + "");  
                }   
                
                if ((newModelName = (String)node.getAttribute(AttributeKey.MODEL)) == null) {
                    throw new IllegalArgumentException(encodedStrings[4] + AttributeKey.MODEL + "");  
                }               
                if ((newFunctionName = (String)node.getAttribute(AttributeKey.FUNCTION)) == null) {
                    throw new IllegalArgumentException(encodedStrings[4] + AttributeKey.FUNCTION + "");  
                }               
                if ((newParameters = (String)node.getAttribute(AttributeKey.PARAMETERS)) == null) {
                    throw new IllegalArgumentException(encodedStrings[4] + AttributeKey.PARAMETERS + "");  
                }                
                if ((newHeight = (Integer)node.getAttribute(AttributeKey.HEIGHT)) == null) {
                    throw new IllegalArgumentException(encodedStrings[4] + AttributeKey.HEIGHT + "");  
                }
                if ((newWidth = (Integer)node.getAttribute(AttributeKey.WIDTH)) == null) {
                    throw new IllegalArgumentException(encodedStrings[4] + AttributeKey.WIDTH + "");  
                }

                // First configuration, or first after a release: record every value, size the
                // outer component and the new control to match, and attach this adapter as the
                // control's listener.
                if (this.activeX == null) {
                    this.fileName = newFileName;
                    this.modelName = newModelName;
                    this.functionName = newFunctionName;
                    this.parameters = newParameters;
                    
                    Zoomorphix2DComponent.this.height = newHeight;
                    Zoomorphix2DComponent.this.width = newWidth;
                    Zoomorphix2DComponent.this.setSize(Zoomorphix2DComponent.this.width, Zoomorphix2DComponent.this.height);
                    Zoomorphix2DComponent.this.setPreferredSize(new Dimension(Zoomorphix2DComponent.this.width, Zoomorphix2DComponent.this.height));
                    
                    // Slot 0 of the string table supplies the control identifier, and slot 2
                    // supplies the layout constraint used when it is added.
                    this.activeX = new JActiveX(encodedStrings[0]);
                    this.activeX.setSize(Zoomorphix2DComponent.this.width, Zoomorphix2DComponent.this.height);
                    this.activeX.setPreferredSize(new Dimension(Zoomorphix2DComponent.this.width, Zoomorphix2DComponent.this.height));
                    this.activeX.addAxEventListener(this);

                    // In non-strict mode the new control is added and nothing more is done; in
                    // strict mode execution falls through to the update path, where the stored
                    // values already match, so only reparenting is set and the control is
                    // re-added.
                    if (!BaseInputComponent.strictMode) {
                        Zoomorphix2DComponent.this.add(this.activeX, encodedStrings[2]);
                        return;
                    }
                }

                // The control is taken out of the component while it is updated and added back at
                // the end.
                Zoomorphix2DComponent.this.remove(this.activeX);
                try {
                    JActiveX co = this.activeX;
                    ActiveXDispatchInterface dis = ActiveXDispatch.fromUnknown(co.getUnknown());
                    
                    // Comparisons ignore case, so a file name that changes only in letter case is
                    // not sent again.
                    if (!newFileName.equalsIgnoreCase(this.fileName)) {
                        this.fileName = newFileName;
                        dis.setFileName(this.fileName);
                    }
                    if (!newModelName.equalsIgnoreCase(this.modelName)) {
                        this.modelName = newModelName;
                        dis.setModel(this.modelName);
                    }
                  
                    // A change to either the function or the parameters re-invokes the function
                    // with both current values.
                    if (!newFunctionName.equalsIgnoreCase(this.functionName) ||
                        !newParameters.equalsIgnoreCase(this.parameters)) {
                        this.functionName = newFunctionName;
                        this.parameters = newParameters;
                        dis.invoke(this.functionName, this.parameters);
                    } 

                	// Resizes the outer component and the control together; for example, going
                	// from 300x200 to 400x200 updates both the size and the preferred size of
                	// each.
                	if (!newHeight.equals(Zoomorphix2DComponent.this.height) || !newWidth.equals(Zoomorphix2DComponent.this.width)) {
                		Zoomorphix2DComponent.this.height = newHeight;
                		Zoomorphix2DComponent.this.width = newWidth;
                        Zoomorphix2DComponent.this.setSize(Zoomorphix2DComponent.this.width, Zoomorphix2DComponent.this.height);
                        Zoomorphix2DComponent.this.setPreferredSize(new Dimension(Zoomorphix2DComponent.this.width, Zoomorphix2DComponent.this.height));
                        this.activeX.setSize(Zoomorphix2DComponent.this.width, Zoomorphix2DComponent.this.height);
                        this.activeX.setPreferredSize(new Dimension(Zoomorphix2DComponent.this.width, Zoomorphix2DComponent.this.height));
                	}

                	this.activeX.setReparenting(true);
                    
                }
                catch (ComJniException comException) {
                    // A COM failure skips the re-add below, so the control stays removed from the
                    // component.
                    throw new RuntimeException(encodedStrings[3], comException);
                }                            

                Zoomorphix2DComponent.this.add(this.activeX, encodedStrings[2]);
            }

			
			/**
			 * Does nothing when no control exists; otherwise it turns off reparenting and detaches
			 * the listener, ignoring any failure, so that release always completes.
			 */
			@Override 
			protected void onRelease () { 
                super.onRelease(); 
                
                if (this.activeX == null) {
                	return;
                }
                
                try {
                	this.activeX.setReparenting(false);
                	this.activeX.removeAxEventListener(this);
                } catch (Exception e) {
                }
                
                // Clearing the reference makes the next `onConfigure` take the first-configuration
                // path and create a fresh control.
                this.activeX = null;
            }
			

            @Override 
            public boolean setInitialFocus() {
                return false;
            }
            

            /**
             * Eight entries, indexed 0 to 7, assigned only once the static block has filled every
             * slot.
             */
            private static final String[] encodedStrings;

            
            static {
               // Each pass turns the current literal into a string and stores it in the slot given
               // by `index`; then `step` picks the next slot and literal. Slots fill in order from
               // 0 to 7, and the array is published to `encodedStrings` only after slot 7 is
               // stored.
               String[] strings = new String[8];
               String[] target = strings;
               int index = 0;
               String encodedString = "";
               int step = -1;
               
               decode: while (true) {
                   int currentStep = step;
                   char[] chars = encodedString.toCharArray();
                   int length = chars.length;
                   int position = 0;
                   int end = length;
                   char[] buffer = chars;
                   int decoded;
                   // A one-character literal goes straight to the character transform; longer ones
                   // first pass through the end check, which then hands each character in turn to
                   // the transform.
                   if (length == 1) {
                       decoded = 0;
                   } else {
                       decoded = 1;
                   }
                   
                   while (true) {
                       if (decoded == 0) {
                           char[] current = buffer;
                           int offset = position;
                           while (true) {
                               char c = current[offset];
                               int key;
                               // Each character is XORed with one of five key values, chosen by
                               // its position modulo 5, and the transform then moves on one
                               // position.
                               switch (position % 5) {
                                   case 0:
                                       key = 81;
                                       break;
                                   case 1:
                                       key = 50;
                                       break;
                                   case 2:
                                       key = 120;
                                       break;
                                   case 3:
                                       key = 96;
                                       break;
                                   default:
                                       key = 110;
                                       break;
                               }
                               current[offset] = (char) (c ^ key);
                               position++;
                               if (end != 0) {
                                   break;
                               }
                               current = buffer;
                               offset = end;
                           }
                           decoded = 1;
                           continue;
                       }
                       
                       // Once every character has been processed, the buffer becomes an interned
                       // string for the slot chosen by the current step.
                       if (end <= position) {
                           String value = new String(buffer).intern();
                           // Step -1 on the first pass (the default case) fills slot 0, and steps
                           // 0 to 6 fill slots 1 to 7 in turn.
                           switch (currentStep) {
                               case 0:
                                   target[index] = value;
                                   target = strings;
                                   index = 2;
                                   encodedString = "\022W\026\024\013#"; // 2: "Center"
                                   step = 1;
                                   continue decode;
                               case 1:
                                   target[index] = value;
                                   target = strings;
                                   index = 3;
                                   encodedString = "";
                                   step = 2;
                                   continue decode;
                               case 2:
                                   target[index] = value;
                                   target = strings;
                                   index = 4;
                                   encodedString = "";
                                   step = 3;
                                   continue decode;
                               case 3:
                                   target[index] = value;
                                   target = strings;
                                   index = 5;
                                   encodedString = "";
                                   step = 4;
                                   continue decode;
                               case 4:
                                   target[index] = value;
                                   target = strings;
                                   index = 6;
                                   encodedString = "";
                                   step = 5;
                                   continue decode;
                               case 5:
                                   target[index] = value;
                                   target = strings;
                                   index = 7;
                                   encodedString = "";
                                   step = 6;
                                   continue decode;
                               case 6:
                                   target[index] = value;
                                   encodedStrings = strings;
                                   break decode;
                               default:
                                   target[index] = value;
                                   target = strings;
                                   index = 1;
                                   encodedString = "";
                                   step = 0;
                                   continue decode;
                           }
                       }
                       decoded = 0;
                   }
               }
            }
            
        }

}
