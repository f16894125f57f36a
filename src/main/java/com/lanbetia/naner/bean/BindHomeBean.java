/*
 * Groups a room name with the HomeDevice list placed in that room.
 */
package com.lanbetia.naner.bean;

import java.util.List;

public class BindHomeBean {
        private String roomName;
        private List<HomeDevice> homeDevices;
        /**
         * The no-argument form leaves both fields null. The two-argument form keeps the caller's
         * list itself, so later edits to that list show here.
         */
        public BindHomeBean() {

        }

        public BindHomeBean(String roomName, List<HomeDevice> homeDevices) {
            this.roomName = roomName;
            this.homeDevices = homeDevices;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public List<HomeDevice> getHomeDevices() {
            return homeDevices;
        }

        public void setHomeDevices(List<HomeDevice> homeDevices) {
            this.homeDevices = homeDevices;
        }
    }
