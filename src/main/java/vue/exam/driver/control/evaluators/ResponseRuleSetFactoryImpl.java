package vue.exam.driver.control.evaluators;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPathConstants;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.DeliveryConstants;
import vue.exam.results.ResultResolver;
import vue.exam.results.model.ResultKey;
import vue.exam.results.model.ResultType;

/**
 * Factory class for building ResponseRuleSet instances.
 */
public final class ResponseRuleSetFactoryImpl 
        implements ResponseRuleSetFactory, BeanFactoryAware {

    private BeanFactory beanFactory;
    
    private final DeliveryConstants operatingMode;
    private final SecondaryBeanFactory responseActionFactory;
    
    /**
     * Messages and query fragments, stored in encoded form.
     */
    private static final String[] MESSAGES = {
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode("")
    };
    
    /**
     * Restores a string stored in encoded form.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Constructor.
     * 
     * @param responseActionFactory A SecondaryBeanFactory for 
     * ResponseAction instances.
     * @param operatingMode The operating mode for delivery.
     */
    public ResponseRuleSetFactoryImpl(
            final SecondaryBeanFactory responseActionFactory, 
            final DeliveryConstants operatingMode) {
        
        Validator.notNull(
                MESSAGES[6], 
                responseActionFactory);
        
        Validator.notNull(MESSAGES[5], operatingMode);
        
        this.responseActionFactory = responseActionFactory;
        this.operatingMode = operatingMode;
    }
    
    /**
     * Returns an instance of the evaluator control suitable for the given 
     * item.
     *  
     * @param identifier The identifier of the item.
     * @return An instance of EvaluatorControl suited to the current
     * operating mode.
     */
    @Override
    public EvaluatorControl makeControl(final String identifier) {
        
        final int controlFlag = LogicalResponseOperator.controlFlag;
        
        EvaluatorControl configuration;
                
        /**
         * Any result-aware mode.
         */
        if (operatingMode.isRescoreMode() 
                || operatingMode.isReviewMode()) {
            
            final ResultResolver resolver = 
                    (ResultResolver) beanFactory.getBean(
                            BeanType.RESULT_QUERY_SERVICE.getName());
            
            /** 
             * Get the stored variables of this item. 
             */
            final String xpath = 
                    MESSAGES[2] 
                            + ResultType.ITEM.name() 
                    + MESSAGES[1] 
                            + ResultKey.IDENTIFIER.name() 
                    + MESSAGES[3] 
                    + identifier 
                    + MESSAGES[4] 
                            + ResultType.VARIABLE.name();
            
            Map<String, String> evaluateResponseLevels;
            
            if (resolver.isApplicable(xpath)) {
                final NodeList nodes = 
                    (NodeList) resolver.resolve(xpath, XPathConstants.NODESET);
                
                final int length = nodes.getLength();
                evaluateResponseLevels = 
                    new HashMap<String, String>(length);
                
                for (int index = 0; index < length; index++) {
                    final Element element = (Element) nodes.item(index);
                    evaluateResponseLevels.put(
                                element.getAttribute(
                                        ResultKey.NAME.name()), 
                                element.getAttribute(
                                        ResultKey.VALUE.name()));
                    
                    if (controlFlag != 0) {
                        return EvaluatorControl.makeRescoreControl(
                                evaluateResponseLevels);
                    }
                } 
                
                if (controlFlag != 0) {
                    evaluateResponseLevels = Collections.emptyMap();
                }
                
            } else {
                /** 
                 * The query is not applicable: no stored variables.
                 */
                evaluateResponseLevels = Collections.emptyMap();
            }
            
            configuration = 
                EvaluatorControl.makeRescoreControl(evaluateResponseLevels);

        } else if (operatingMode.isReprintMode()) {
                   
            configuration = EvaluatorControl.makeReprintControl();
        
        } else {
            configuration = EvaluatorControl.makeDeliveryControl();      
        }
        
        return configuration;
    }

    /**
     * Create a response rule set to combine response rules for a particular
     * item.
     * 
     * @param responseRuleSetNode A ContentNode corresponding to the
     * response rule set.
     * @param modelElements An array of response models associated with the item.
     * @param config Control for the evaluator.
     * @return A new ResponseRuleSet instance.
     */
    @Override
    public ResponseRuleSet makeRuleSet(final ContentNode responseRuleSetNode,
        final ResponseModel[] modelElements,
        final EvaluatorControl config) {
        
        return new ResponseRuleSetImpl(responseRuleSetNode, 
            modelElements, 
            responseActionFactory,
            config);
    }
    
    /**
     * Set the BeanFactory within which this object is configured.
     * 
     * @param beanFactory The configured BeanFactory for this environment.
     */
    public void setBeanFactory(final BeanFactory beanFactory)
            throws BeansException {
        
        Validator.notNull(MESSAGES[0], beanFactory);
        
        this.beanFactory = beanFactory;
    }
}
