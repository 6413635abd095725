/*
 * Groups three message types for exchanging event lists. Update is empty. Request records its
 * creation time in milliseconds and an optional query. Response carries the events, a timestamp, a
 * streak count and a flag for whether today is included. The outer class only holds these types,
 * and its private constructor means it is never instantiated.
 */
package com.gardeza.positivity.manager.events;

import com.gardeza.positivity.data.Event;

import java.util.List;

public class EventListMessage {

    private EventListMessage() {
        //NOTHING TO DO
    }

    public static class Update {
    }

    public static class Response{

        private List<Event> events;
        private long timestamp;
        private int streak;
        private boolean includeToday;

        public Response(List<Event> events, long timestamp, int streak, boolean includeToday) {
            this.events = events;
            this.timestamp = timestamp;
            this.streak = streak;
            this.includeToday = includeToday;
        }

        public List<Event> getEvents() {
            return events;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getStreak() {
            return streak;
        }

        public boolean isTodayIncluded() {
            return includeToday;
        }

    }

    public static class Request{

        private long timestamp;
        private String query;

        public Request(){
            this.timestamp = System.currentTimeMillis();
            // A null query marks a request made through the no-argument constructor.
            query = null;
        }

        public Request(String query){
            this.timestamp = System.currentTimeMillis();
            this.query = query;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getQuery() {
            return query;
        }

    }

}
