package com.elvoria.control.event;

/**
 * Three value slots passed to and from a TaskAgent. Callers name the slots differently:
 * first = status/value/result/eventType, second = data/eventObject, third = eventTag.
 */
public class Event {
	private Object first;
	private Object second;
	private Object third;
	/** false on the worker pass of a TaskAgent, true on its UI pass (both names hold the same value). */
	public boolean isCallback;
	public boolean onUiThread;
	public boolean cancelled;
	TaskAgent agent;

	public Event() {
	}

	public Event(Object first) {
		this.first = first;
	}

	// slot 1
	public void setFirst(Object value) {
		first = value;
	}

	public void setEventType(boolean value) {
		first = value;
	}

	public void setStatus(boolean value) {
		first = value;
	}

	public void setValue(Object value) {
		first = value;
	}

	public Object getFirst() {
		return first;
	}

	public Object getValue() {
		return first;
	}

	public Object getResult() {
		return first;
	}

	public Boolean getStatus() {
		return first instanceof Boolean ? (Boolean) first : null;
	}

	// slot 2
	public void setSecond(Object value) {
		second = value;
	}

	public void setEventObject(Object value) {
		second = value;
	}

	public void setData(Object value) {
		second = value;
	}

	public Object getSecond() {
		return second;
	}

	public Object getData() {
		return second;
	}

	// slot 3
	public void setThird(Object value) {
		third = value;
	}

	public void setEventTag(Object value) {
		third = value;
	}

	public Object getThird() {
		return third;
	}

	/** The TaskAgent running this event (to send a result back to the UI thread). */
	public TaskAgent getAgent() {
		return agent;
	}

	public TaskAgent getTask() {
		return agent;
	}

	void setPass(TaskAgent agent, boolean ui) {
		this.agent = agent;
		isCallback = onUiThread = ui;
	}
}
