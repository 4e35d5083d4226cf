package vue.exam.driver.ui.controllers;

import com.vue.exam.delivery.log.records.DeliveryLogRecord;
import com.vue.exam.delivery.log.records.response.ResponseRecord;
import com.vue.util.Validator;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;

import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.driver.DeliveryRecorder;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.persistence.UpdateResponse;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * implements basic functionality of controllers for response processing components
 *
 */

public abstract class BaseResponseController<T extends ResponseModel> implements ResponseView, LockableControl {
	
	private static final Logger log = Logger.getLogger( BaseResponseController.class);
	/*true while the user may interact with the item; initially true
	 */
	private boolean active=true;
	

	private boolean initialized=false;
	private boolean focused=false;
	private final int candidateId;  //needed when updating persistence
	private final ResponseEventDispatcher listeners=new ResponseEventDispatcher();
	private final T model;
	private final PersistenceStore persister;
	
	private DeliveryRecorder recordSink;
	
	protected BaseResponseController(int candidateId, T model, PersistenceStore persister) {
		Validator.notNull(messages[4], model);
		Validator.notNull(messages[3], persister);
		this.candidateId=candidateId;
		this.model=model;
		this.persister=persister;
	}
	
	/**
	 * tests whether the controller accepts the given input; an accepted input
	 * is dispatched as a change to the listeners
	 * 
	 * @param event is the event to test
	 * @return true, if the controller is willing to respond to the input
	 */
	    
	protected abstract boolean acceptsInput(InputEvent event);
	
	
	@Override
	public void setResponseListener(ResponseListener listener) {
		listeners.addListener( listener);
	}
	
	
	@Override
	public final void setComponents(ContentComponent[] allRows) {
		if (allRows==null) {
			throw new IllegalArgumentException( messages[1]);
			}
		if(initialized) {
			throw new IllegalStateException(messages[0]);
			}
		setUpComponents(allRows);
		initialized=true;
		}
	
	@Override
	public String getTitle() {
		return model.getId();
		}
	
	protected final T getModel() {
		return model;
		}

	/*
	 * returns the id used when updating persistence
	 */
	protected final int getId() { return candidateId; }
	
	@Override
	public final void onInput(InputEvent event) {
		if (event==null) {
			throw new IllegalArgumentException(messages[6]);
			}
		boolean acceptable=acceptsInput(event);
		
		if (acceptable) 
			dispatchChange();
		}
	
	/**
	 * return true, if this controller currently has the focus
	 */
	
	protected final boolean isFocused() {
		return focused;
		}
	/*
	 * editable only while active, focused and the model is not read-only
	 */
	
	protected final boolean isEditable() {
		return active && focused && !isEnabled();
		}
	
	
	@Override
	public boolean isEnabled() {
		return getModel().isLocked();
		}
	
	
	/**
	 * locks or unlocks the model's response; the components follow the editable state
	 */
	@Override
	public void setLocked(boolean locked) {
		model.setLocked(locked);
		notifyEditable(isEditable());
		}
	
	@Override
	public boolean isVisible() {
		return false;
		}
	
	@Override
	public void reset() {
		model.reset();
		}
	
	protected abstract void onEditableChanged(boolean editable);

	
	private void dispatchChange() {
		listeners.dispatch(this);
		}
	
	protected abstract void setUpComponents(ContentComponent[] allRows);
	
	/**
	 * saves the response through the persister and, if a record sink is set, writes a log record for it
	 * @param expectedResponse is the response index
	 * @param info is the input that was given, may be null
	 */
	
	protected void submitResponse(int expectedResponse, InputDescriptor info) {
		try {
			persister.execute(new UpdateResponse(candidateId, expectedResponse, info));
		}catch(Exception ex) {
			throw new RuntimeException(messages[5], ex);
		}
		if (recordSink!=null)
			recordSink.record(createLogRecord(expectedResponse, info));
		}
	
		@Override
		public void hide() {
			throw new UnsupportedOperationException(getClass().getName()+messages[2]);
		}
	
	@Override
    public void setEditable(boolean flag) {
        if (flag!=active) {
            this.active=flag;
            model.setActive(flag);
            notifyEditable(isEditable());
            if (!flag)
                hide();
            }
        }
    
    
    
    /**
     * records on the model whether cheating was detected while the candidate answered
     */
    @Override
    public void setCheatingDetected(boolean detected) {
            model.setCheatingDetected(detected);
        }
    
    @Override
    public void setReadOnly(boolean flag) {
            model.setLocked(flag );
            notifyEditable(isEditable());
        }
	
	@Override
	public void setHighlighted(boolean flag) {
		focused=flag;
		notifyEditable(isEditable());
		}
	
	private void notifyEditable(boolean c) {
		if(initialized)
			onEditableChanged(c);
		}
	
	@SuppressWarnings("unused")
	DeliveryLogRecord createLogRecord(int expectedResponseOperator, InputDescriptor info) {
	    String name=messages[9];
        String response="";
	    int status=InputState.INCOMPLETE.getNumericCode();
	    boolean requiresReview=false;
	    boolean requiresReview_merged=false;
	    //log records hold the current response and the review flags of the model and its journal entry
	    
	        ResponseModel model=getModel();
	        if (model==null) {
	            if (log.isDebugEnabled()) {
	                log.debug(messages[8]);
	                if (verbose)
	                    name=model.getId();
	                }
	            }
	        else {
	            name=model.getId();
	            requiresReview=model.isFlagged();
	            response=model.getResponse();
	            status=model.getInputState()==null? -1:model.getInputState().getNumericCode();
	            ItemJournalEntry entry=model.getJournalEntry();
	            if (entry==null) {
	                if (log.isDebugEnabled()) {
	                    log.debug(messages[7]);
	                    if (verbose)
	                        requiresReview_merged=entry.isMarkedForReview();
	                    }
	                }
	            else
	                requiresReview_merged=entry.isMarkedForReview();
	            }

	        String responseText=getInputText(expectedResponseOperator, info);
        return new ResponseRecord(name, response, responseText, status, requiresReview, requiresReview_merged);
	    }
	
	String getInputText(int expectedResponseOperator, InputDescriptor info) {
	    if (info!=null) 
	        return info.getInputAsString();
	    return null;
	    }
	
	public void setRecordSink(DeliveryRecorder writer) {
	    recordSink=writer;
	    }
	
	@Override
	public void clear() {
	    if(!initialized)
	        return;
	    onRefresh();
	    }
	
	/*
	 * hook run by clear() once the components are set; does nothing by default
	 */
	
	protected void onRefresh() {}
	
	
	@Override
	public boolean hasValue() {
		return false;
		}
	
	protected Collection<ImmutableResponseOperator> getCorrectOperators(ResponseRuleSet rules){
		Collection<ImmutableResponseOperator> opts=new HashSet<>();
		for (List<ImmutableResponseOperator> option: rules.getAllCorrectResponseOperators(getModel())) {
			if (verbose)
				return opts;
			opts.addAll(option);
		}
		return opts;
		}	
	
	public static boolean verbose=false;
	
	@Override
	public String formatValue(String name, String value, boolean enabled)
	{
	
		StringBuilder buffer=new StringBuilder();
		buffer.append(messages[11]).append(name).append(messages[10])
			.append(value).append("")
			.append(messages[14]
			);
		if(enabled) {
			buffer.append(messages[12]);
			if (verbose) buffer.append(messages[13]);
		}
		else buffer.append(messages[13]);
			return buffer.toString();
	}
	
	 private static final String[] messages=createCoded( new String[] {
	            "",
	            "",
	            "",
	            "",
	            "",
	            "",
	            "",
	            "",
	            "",
	            "",
	            "\020\021-\006T", // " for "
	            "d\037'T\027_\0050\021\027D\036-\032TB\002.\021SCW4\025\030E\022b", // "The correction rule's value "
	            "D\037'T\035D\022/S\007\020\024-\006\006U\0246T\006U\0042\033\032C\022", // "the item's correct response"
	            "Q\031b\035\032S\0300\006\021S\003b\006\021C\007-\032\007U", // "an incorrect response"
	            "\020\0361T\006U\007.\025\027U\023b\026\015\020" // " is replaced by "

	    });
	 
		// decodes each entry by XOR with a repeating five-value key
		private static String[] createCoded(String[] coded)  {
		for(int i=0; i<coded.length; i++) {
			char[] data=coded[i].toCharArray();
			for(int n=0; n<data.length; n++) {
				int k;
				switch(n%5) {
				case 0: k=48; break;
				case 1: k=119; break;
				case 2: k=66; break;
				case 3: k=116; break;
				default: k=116;
					}
				data[n]=(char)(data[n]^k);
			}
			coded[i]=new String(data).intern();
		}
		
		return coded;
		
	}	   
	

}
