/*
 * Adds one resource to an existing VO. The command is a VOResource holding just two ids and is
 * kept in the session between showing and submitting the form. referenceData loads the VO named by
 * voId together with the resource list to choose from. onSubmit re-reads the VO, appends the
 * chosen resource and stores it.
 */
package edu.talrenex.gridport.web;

import edu.talrenex.gridport.gpir.GPIRException;
import edu.talrenex.gridport.gpir.Vo;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.RequestUtils;
import org.springframework.web.servlet.ModelAndView;

public class AddVOResourceForm extends AbstractGridportForm
{
	/**
	 * The command object carries only ids, and both stay 0 until bound from the request.
	 */
	class VOResource
    {
		private int resourceId = 0;
        private int voId = 0;

        public VOResource()
        {
        	resourceId = 0;
        }

        public int getResourceId()
        {
                return resourceId;
        }

        public void setResourceId(int resourceId)
        {
                this.resourceId = resourceId;
        }

        public int getVoId()
        {
                return voId;
        }

        public void setVoId(int voId)
        {
                this.voId = voId;
        }
        
        /**
         * Copies both ids from another instance onto this one.
         */
        public void copyPropertiesFrom(VOResource voResource)
        {
        	this.setResourceId(voResource.getResourceId());
        	this.setVoId(voResource.getVoId());
        }
    }
	
	public AddVOResourceForm()
	{			
		super();
		// With a session form, Spring keeps the command from display to submit and routes a submit
		// without it to handleInvalidSubmit. setBindOnNewForm(false) stops request parameters from
		// being bound when the form is first shown.
		setSessionForm(true);
		setBindOnNewForm(false);
	}
	
	protected Object formBackingObject(HttpServletRequest request) throws ServletException
    {
		VOResource voResource = new VOResource();
		
		return voResource;
    }
	
	/**
	 * Adds the chosen resource to the VO named in the command, stores the VO and redirects using
	 * its id.
	 */
	protected ModelAndView onSubmit(Object command)
	throws ServletException, GPIRException
	{	
		VOResource voResource = (VOResource)command;
		
		Vo vo = getGpir().getVo(voResource.getVoId());
		vo.addResource(getGpir().getResource(voResource.getResourceId()));
		getGpir().storeVo(vo);
		return new ModelAndView(getSuccessView(), "voId", Integer.toString(vo.getId()));
	}

	protected Map referenceData(HttpServletRequest req) throws ServletException, GPIRException {
		Map model = new HashMap();
		
		logger.debug("Reference Data");
		
		logger.debug("QueryString" + req.getQueryString());
		
		// Falls back to 0 when voId is absent, and that 0 is still passed to getVo.
		int voId = RequestUtils.getIntParameter(req, "voId", 0);
		
		logger.debug("voId = " + voId);


		
		Vo vo = getGpir().getVo(voId);
		
		
		model.put("vo", vo);
		model.put("resources", getGpir().getResources());
		
		return model;
	}

	protected ModelAndView handleInvalidSubmit(HttpServletRequest req, HttpServletResponse res)
	throws Exception
	{
		// To protect against duplicate form submission, reject the repeated submit
		return disallowDuplicateFormSubmission(req, res);
	}

}
