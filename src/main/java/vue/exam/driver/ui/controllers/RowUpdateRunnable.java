package vue.exam.driver.ui.controllers;

import vue.exam.driver.ui.inputs.RowInput;

/**
     * passes the filtered rows to the controller, which shows them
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
    		collector.controller.showRows(rows);
    		}
    	}
