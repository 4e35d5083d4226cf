package vue.exam.driver.ui.controllers;

import vue.exam.driver.ui.inputs.RowInput;

/**
     * passes the row input to the owner's row handler, if one is set
     *
     */
    
    class RowUpdateRunnable implements Runnable {
    	final RowInput rows;
    	final InputCollector collector;
    	
    	RowUpdateRunnable(InputCollector collector, RowInput rows) {
    		this.collector=collector;
    		this.rows=rows;
    		}

    	@Override
    	public void run() {
    		if (collector.owner.rowHandler!=null)
    			collector.owner.rowHandler.handleRows(rows, collector.owner.rowContext);
    		}
    	}
