/*
 * Base class for the web controllers, holding the IGpir service they read and store through and a
 * numeric id, with two checks that throw ApplicationContextException when either property is
 * unset; getGpir is protected, so only subclasses reach the service.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.IGpir;

import org.springframework.context.ApplicationContextException;
import org.springframework.web.servlet.mvc.AbstractController;

public abstract class AbstractGridportController extends AbstractController {
    /**
     * Injected through setGpir; afterPropertiesSet rejects a null value.
     */
    private IGpir gpir;
    /**
     * Only read by init, which fails while it is still null.
     */
    private Integer id;

    public void setId(Integer id) { this.id = id; }

    protected IGpir getGpir() { return gpir; }
    public void setGpir(IGpir gpir) { this.gpir=gpir; }

    /**
     * Fails with the class in the message when no gpir was injected, so a misconfigured controller
     * is caught at this check rather than on first use.
     */
    public void afterPropertiesSet() throws Exception {
        if (gpir == null) {
            throw new ApplicationContextException("Must set gpir bean property on " + getClass());
        }
    }

    /**
     * Same kind of check for id, naming the class so the bean definition can be found.
     */
    protected void init() throws ApplicationContextException {
        if (id == null) {
            throw new ApplicationContextException(
                "id property must be set on beans of class " + getClass().getName()
            );
        }
    }

}
