/*
 * Keeps the content as a Bundle of extras for the stub dialog, where Facebook's class keeps typed
 * fields.
 */
package com.facebook.share.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Facebook's game request content, kept as the extras its dialog is started with. */
public final class GameRequestContent {
    public enum ActionType { SEND, ASKFOR, TURN, INVITE }

    public enum Filters { APP_USERS, APP_NON_USERS }

    private final Bundle extras;

    private GameRequestContent(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }

    public List<String> getRecipients() {
        return extras.getStringArrayList("to");
    }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder setMessage(String message) {
            extras.putString("message", message);
            return this;
        }

        public Builder setTitle(String title) {
            extras.putString("title", title);
            return this;
        }

        public Builder setData(String data) {
            extras.putString("data", data);
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            extras.putStringArrayList("to", new ArrayList<>(recipients));
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            extras.putString("action_type", actionType.name());
            return this;
        }

        public Builder setObjectId(String objectId) {
            extras.putString("object_id", objectId);
            return this;
        }

        public Builder setFilters(Filters filters) {
            extras.putString("filters", filters.name());
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(new Bundle(extras));
        }
    }
}
