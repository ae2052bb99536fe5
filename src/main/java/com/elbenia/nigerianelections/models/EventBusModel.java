/*
 * Empty event object that CandidatesFragment posts on the default EventBus when its online load
 * finishes.
 */
package com.elbenia.nigerianelections.models;

public class EventBusModel {
}
