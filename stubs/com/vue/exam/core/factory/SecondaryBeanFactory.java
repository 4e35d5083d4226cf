/* Stand-in for the vendor's com.vue.exam.core.factory.SecondaryBeanFactory: creates beans by name from the
   Spring bean factory it is wired into (BeanFactoryAware), optionally through a map of name aliases. */
package com.vue.exam.core.factory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

import vue.exam.core.content.ContentNode;

/**
 * Creates beans by name from a Spring bean factory. A requested name is first looked up in the alias map
 * (when one is set); a name without alias is the bean name itself.
 */
public class SecondaryBeanFactory implements BeanFactoryAware {

    private BeanFactory beanFactory;
    private Map<String, String> aliases = Collections.emptyMap();

    public SecondaryBeanFactory() {
    }

    public SecondaryBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    /**
     * @param aliases bean names by requested name
     */
    public void setAliases(Map<String, String> aliases) {
        this.aliases = aliases == null ? Collections.<String, String>emptyMap() : new HashMap<>(aliases);
    }

    /**
     * @return true if a bean can be created under this name
     */
    public boolean containsBean(String name) {
        return name != null && factory().containsBean(beanName(name));
    }

    /**
     * Creates (or, for a singleton, returns) the bean of the given name.
     *
     * @throws org.springframework.beans.factory.NoSuchBeanDefinitionException if there is no such bean
     */
    public Object create(String name) {
        if (name == null) {
            throw new IllegalArgumentException("The bean name is null");
        }
        return factory().getBean(beanName(name));
    }

    /**
     * Creates the bean named after the type of the content node.
     */
    public Object create(ContentNode node) {
        if (node == null) {
            throw new IllegalArgumentException("The content node is null");
        }
        return create(node.getType().toString());
    }

    /**
     * Registers an object as the singleton bean of the given name, so that beans created later can refer to it.
     *
     * @throws IllegalStateException if the bean factory cannot take singletons
     */
    public void registerSingleton(String name, Object bean) {
        if (!(factory() instanceof org.springframework.beans.factory.config.SingletonBeanRegistry)) {
            throw new IllegalStateException("The bean factory cannot register singletons");
        }
        ((org.springframework.beans.factory.config.SingletonBeanRegistry) factory()).registerSingleton(beanName(name), bean);
    }

    private String beanName(String name) {
        String alias = aliases.get(name);
        return alias == null ? name : alias;
    }

    private BeanFactory factory() {
        if (beanFactory == null) {
            throw new IllegalStateException("No bean factory is set");
        }
        return beanFactory;
    }
}
