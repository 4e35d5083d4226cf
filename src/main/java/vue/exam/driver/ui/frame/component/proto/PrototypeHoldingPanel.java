package vue.exam.driver.ui.frame.component.proto;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * Panel that keeps a component implementing {@link Prototype} as its
 * prototype instead of adding it as a child.
 */
public class PrototypeHoldingPanel<T> extends JPanel implements PrototypeHolder<T> {

    static final long serialVersionUID = 3211350243386909296L;

    private Prototype<T> prototype;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Component add(Component comp) {
        if (comp instanceof Prototype) {
            this.prototype = (Prototype<T>)comp;
            return comp;
        }
        
        if (comp.getParent() != this) {
            super.add(comp);
        }
        
        return comp;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Component add(String name, Component comp) {
        if (comp instanceof Prototype) {
            this.prototype = (Prototype<T>)comp;
            return comp;
        }
        
        if (comp.getParent() != this) {
            super.add(name, comp);
        }
        
        return comp;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Component add(Component comp, int index) {
        if (comp instanceof Prototype) {
            this.prototype = (Prototype<T>)comp;
            return comp;
        }
        
        if (comp.getParent() != this) {
            super.add(comp, index);
        }
        
        return comp;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void add(Component comp, Object constraints) {
        if (comp instanceof Prototype) {
            this.prototype = (Prototype<T>)comp;
            return;
        }
        
        if (comp.getParent() != this) {
            super.add(comp, constraints);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void add(Component comp, Object constraints, int index) {
        if (comp instanceof Prototype) {
            this.prototype = (Prototype<T>)comp;
            return;
        }
        
        if (comp.getParent() != this) {
            super.add(comp, constraints, index);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Prototype<T> getPrototype() {
        return prototype;
    }
}
