package com.zalmefen.wellevex.magicwand.services;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class LedService {
    private LedService() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public interface LedFadeCompleteReportOrBuilder extends MessageLiteOrBuilder {

        int getChannelMask();
    }

    public interface LedCommandStatusReportOrBuilder extends MessageLiteOrBuilder {

        int getChannelMaskSuccess();

        int getChannelMaskFailure();
    }

    public interface LedBlinkCommandOrBuilder extends MessageLiteOrBuilder {

        int getDutyStart();

        int getDutyEnd();

        int getMillis();

        int getHalfCycles();
    }

    public interface LedPulseCommandOrBuilder extends MessageLiteOrBuilder {

        int getDutyStart();

        int getDutyEnd();

        int getMillis();

        int getHalfCycles();
    }

    public interface LedFadeCommandOrBuilder extends MessageLiteOrBuilder {

        int getDutyStart();

        int getDutyEnd();

        int getMillis();
    }

    public interface LedSetCommandOrBuilder extends MessageLiteOrBuilder {

        int getDuty();
    }

    public interface LedStopCommandOrBuilder extends MessageLiteOrBuilder {

        boolean getIdleValue();
    }

    public interface LedChannelCommandOrBuilder extends MessageLiteOrBuilder {

        LedCommand.CommandType getType();

        int getTypeValue();

        int getChannel();

        boolean hasStop();

        LedStopCommand getStop();

        boolean hasSet();

        LedSetCommand getSet();

        boolean hasFade();

        LedFadeCommand getFade();

        boolean hasPulse();

        LedPulseCommand getPulse();

        boolean hasBlink();

        LedBlinkCommand getBlink();

        LedChannelCommand.CommandCase getCommandCase();
    }

    public interface LedCommandOrBuilder extends MessageLiteOrBuilder {

        List<LedChannelCommand> getCmdsList();

        LedChannelCommand getCmds(int index);

        int getCmdsCount();
    }

    public interface LedReportOrBuilder extends MessageLiteOrBuilder {

        boolean hasFadeComplete();

        LedFadeCompleteReport getFadeComplete();

        boolean hasCommandStatus();

        LedCommandStatusReport getCommandStatus();

        LedReport.ReportCase getReportCase();
    }

    public static final class LedCommand extends
            GeneratedMessageLite<LedCommand, LedCommand.Builder> implements
            LedCommandOrBuilder {
        private LedCommand() {
        }

        public enum CommandType implements Internal.EnumLite {
            RESERVED(0),
            STOP(1),
            SET(2),
            FADE(3),
            PULSE(4),
            BLINK(5),
            UNRECOGNIZED(-1),;

            public static final int RESERVED_VALUE = 0;
            public static final int STOP_VALUE = 1;
            public static final int SET_VALUE = 2;
            public static final int FADE_VALUE = 3;
            public static final int PULSE_VALUE = 4;
            public static final int BLINK_VALUE = 5;


            public final int getNumber() {
                if (this == UNRECOGNIZED) {
                    throw new java.lang.IllegalArgumentException(
                            "Can't get the number of an unknown enum value.");
                }
                return value;
            }


            @Deprecated
            public static CommandType valueOf(int value) {
                return forNumber(value);
            }

            public static CommandType forNumber(int value) {
                switch (value) {
                    case 0:
                        return RESERVED;
                    case 1:
                        return STOP;
                    case 2:
                        return SET;
                    case 3:
                        return FADE;
                    case 4:
                        return PULSE;
                    case 5:
                        return BLINK;
                    default:
                        return null;
                }
            }

            public static Internal.EnumLiteMap<CommandType>
            internalGetValueMap() {
                return internalValueMap;
            }

            private static final Internal.EnumLiteMap<
                    CommandType> internalValueMap =
                    new Internal.EnumLiteMap<CommandType>() {
                        public CommandType findValueByNumber(int number) {
                            return CommandType.forNumber(number);
                        }
                    };

            public static Internal.EnumVerifier
            internalGetVerifier() {
                return CommandTypeVerifier.INSTANCE;
            }

            private static final class CommandTypeVerifier implements
                    Internal.EnumVerifier {
                static final Internal.EnumVerifier INSTANCE = new CommandTypeVerifier();

                public boolean isInRange(int number) {
                    return CommandType.forNumber(number) != null;
                }
            }

            CommandType(int value) {
                this.value = value;
            }

            private final int value;
        }


        public static final int CMDS_FIELD_NUMBER = 1;
        private Internal.ProtobufList<LedChannelCommand> cmds_ =
                emptyProtobufList();


        public List<LedChannelCommand> getCmdsList() {
            return cmds_;
        }


        public List<? extends LedChannelCommandOrBuilder>
        getCmdsOrBuilderList() {
            return cmds_;
        }


        public int getCmdsCount() {
            return cmds_.size();
        }


        public LedChannelCommand getCmds(int index) {
            return cmds_.get(index);
        }


        public LedChannelCommandOrBuilder getCmdsOrBuilder(
                int index) {
            return cmds_.get(index);
        }

        private void ensureCmdsIsMutable() {
            Internal.ProtobufList<LedChannelCommand> tmp = cmds_;
            if (!tmp.isModifiable()) {
                cmds_ =
                        GeneratedMessageLite.mutableCopy(tmp);
            }
        }


        private void setCmds(
                int index, LedChannelCommand value) {
            value.getClass();
            ensureCmdsIsMutable();
            cmds_.set(index, value);
        }


        private void addCmds(LedChannelCommand value) {
            value.getClass();
            ensureCmdsIsMutable();
            cmds_.add(value);
        }


        private void addCmds(
                int index, LedChannelCommand value) {
            value.getClass();
            ensureCmdsIsMutable();
            cmds_.add(index, value);
        }


        private void addAllCmds(
                Iterable<? extends LedChannelCommand> values) {
            ensureCmdsIsMutable();
            AbstractMessageLite.addAll(
                    values, cmds_);
        }


        private void clearCmds() {
            cmds_ = emptyProtobufList();
        }


        private void removeCmds(int index) {
            ensureCmdsIsMutable();
            cmds_.remove(index);
        }

        public static LedCommand parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedCommand parseFrom(
                ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedCommand parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedCommand parseFrom(
                ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedCommand parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedCommand parseFrom(
                byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedCommand parseFrom(InputStream input) throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LedCommand parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LedCommand parseDelimitedFrom(InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static LedCommand parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LedCommand parseFrom(
                CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LedCommand parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(LedCommand prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }


        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        LedCommand, Builder> implements
                LedCommandOrBuilder {

            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            public List<LedChannelCommand> getCmdsList() {
                return Collections.unmodifiableList(
                        instance.getCmdsList());
            }


            public int getCmdsCount() {
                return instance.getCmdsCount();
            }


            public LedChannelCommand getCmds(int index) {
                return instance.getCmds(index);
            }


            public Builder setCmds(
                    int index, LedChannelCommand value) {
                copyOnWrite();
                instance.setCmds(index, value);
                return this;
            }


            public Builder setCmds(
                    int index, LedChannelCommand.Builder builderForValue) {
                copyOnWrite();
                instance.setCmds(index,
                        builderForValue.build());
                return this;
            }


            public Builder addCmds(LedChannelCommand value) {
                copyOnWrite();
                instance.addCmds(value);
                return this;
            }


            public Builder addCmds(
                    int index, LedChannelCommand value) {
                copyOnWrite();
                instance.addCmds(index, value);
                return this;
            }


            public Builder addCmds(
                    LedChannelCommand.Builder builderForValue) {
                copyOnWrite();
                instance.addCmds(builderForValue.build());
                return this;
            }


            public Builder addCmds(
                    int index, LedChannelCommand.Builder builderForValue) {
                copyOnWrite();
                instance.addCmds(index,
                        builderForValue.build());
                return this;
            }


            public Builder addAllCmds(
                    Iterable<? extends LedChannelCommand> values) {
                copyOnWrite();
                instance.addAllCmds(values);
                return this;
            }


            public Builder clearCmds() {
                copyOnWrite();
                instance.clearCmds();
                return this;
            }


            public Builder removeCmds(int index) {
                copyOnWrite();
                instance.removeCmds(index);
                return this;
            }
        }

        @SuppressWarnings({"unchecked", "fallthrough"})
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new LedCommand();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "cmds_",
                            LedChannelCommand.class,
                    };
                    String info =
                            "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<LedCommand> parser = PARSER;
                    if (parser == null) {
                        synchronized (LedCommand.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<LedCommand>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final LedCommand DEFAULT_INSTANCE;

        static {
            LedCommand defaultInstance = new LedCommand();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    LedCommand.class, defaultInstance);
        }

        public static LedCommand getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<LedCommand> PARSER;

        public static Parser<LedCommand> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public static final class LedChannelCommand extends
            GeneratedMessageLite<LedChannelCommand, LedChannelCommand.Builder> implements
            LedChannelCommandOrBuilder {
        private LedChannelCommand() {
        }

        private int commandCase_ = 0;
        private Object command_;

        public enum CommandCase {
            STOP(3),
            SET(4),
            FADE(5),
            PULSE(6),
            BLINK(7),
            COMMAND_NOT_SET(0),;
            private final int value;

            CommandCase(int value) {
                this.value = value;
            }

            @Deprecated
            public static CommandCase valueOf(int value) {
                return forNumber(value);
            }

            public static CommandCase forNumber(int value) {
                switch (value) {
                    case 3:
                        return STOP;
                    case 4:
                        return SET;
                    case 5:
                        return FADE;
                    case 6:
                        return PULSE;
                    case 7:
                        return BLINK;
                    case 0:
                        return COMMAND_NOT_SET;
                    default:
                        return null;
                }
            }

            public int getNumber() {
                return this.value;
            }
        }

        public CommandCase
        getCommandCase() {
            return CommandCase.forNumber(
                    commandCase_);
        }

        private void clearCommand() {
            commandCase_ = 0;
            command_ = null;
        }

        public static final int TYPE_FIELD_NUMBER = 1;
        private int type_;


        public int getTypeValue() {
            return type_;
        }

        public LedCommand.CommandType getType() {
            LedCommand.CommandType result = LedCommand.CommandType.forNumber(type_);
            return result == null ? LedCommand.CommandType.UNRECOGNIZED : result;
        }


        private void setTypeValue(int value) {
            type_ = value;
        }

        private void setType(LedCommand.CommandType value) {
            type_ = value.getNumber();
        }


        private void clearType() {
            type_ = 0;
        }

        public static final int CHANNEL_FIELD_NUMBER = 2;
        private int channel_;


        public int getChannel() {
            return channel_;
        }


        private void setChannel(int value) {

            channel_ = value;
        }


        private void clearChannel() {

            channel_ = 0;
        }

        public static final int STOP_FIELD_NUMBER = 3;

        public boolean hasStop() {
            return commandCase_ == 3;
        }

        public LedStopCommand getStop() {
            if (commandCase_ == 3) {
                return (LedStopCommand) command_;
            }
            return LedStopCommand.getDefaultInstance();
        }


        private void setStop(LedStopCommand value) {
            value.getClass();
            command_ = value;
            commandCase_ = 3;
        }


        private void mergeStop(LedStopCommand value) {
            value.getClass();
            if (commandCase_ == 3 &&
                    command_ != LedStopCommand.getDefaultInstance()) {
                command_ = LedStopCommand.newBuilder((LedStopCommand) command_)
                        .mergeFrom(value).buildPartial();
            } else {
                command_ = value;
            }
            commandCase_ = 3;
        }


        private void clearStop() {
            if (commandCase_ == 3) {
                commandCase_ = 0;
                command_ = null;
            }
        }

        public static final int SET_FIELD_NUMBER = 4;

        public boolean hasSet() {
            return commandCase_ == 4;
        }

        public LedSetCommand getSet() {
            if (commandCase_ == 4) {
                return (LedSetCommand) command_;
            }
            return LedSetCommand.getDefaultInstance();
        }


        private void setSet(LedSetCommand value) {
            value.getClass();
            command_ = value;
            commandCase_ = 4;
        }


        private void mergeSet(LedSetCommand value) {
            value.getClass();
            if (commandCase_ == 4 &&
                    command_ != LedSetCommand.getDefaultInstance()) {
                command_ = LedSetCommand.newBuilder((LedSetCommand) command_)
                        .mergeFrom(value).buildPartial();
            } else {
                command_ = value;
            }
            commandCase_ = 4;
        }


        private void clearSet() {
            if (commandCase_ == 4) {
                commandCase_ = 0;
                command_ = null;
            }
        }

        public static final int FADE_FIELD_NUMBER = 5;

        public boolean hasFade() {
            return commandCase_ == 5;
        }

        public LedFadeCommand getFade() {
            if (commandCase_ == 5) {
                return (LedFadeCommand) command_;
            }
            return LedFadeCommand.getDefaultInstance();
        }


        private void setFade(LedFadeCommand value) {
            value.getClass();
            command_ = value;
            commandCase_ = 5;
        }


        private void mergeFade(LedFadeCommand value) {
            value.getClass();
            if (commandCase_ == 5 &&
                    command_ != LedFadeCommand.getDefaultInstance()) {
                command_ = LedFadeCommand.newBuilder((LedFadeCommand) command_)
                        .mergeFrom(value).buildPartial();
            } else {
                command_ = value;
            }
            commandCase_ = 5;
        }


        private void clearFade() {
            if (commandCase_ == 5) {
                commandCase_ = 0;
                command_ = null;
            }
        }

        public static final int PULSE_FIELD_NUMBER = 6;

        public boolean hasPulse() {
            return commandCase_ == 6;
        }

        public LedPulseCommand getPulse() {
            if (commandCase_ == 6) {
                return (LedPulseCommand) command_;
            }
            return LedPulseCommand.getDefaultInstance();
        }


        private void setPulse(LedPulseCommand value) {
            value.getClass();
            command_ = value;
            commandCase_ = 6;
        }


        private void mergePulse(LedPulseCommand value) {
            value.getClass();
            if (commandCase_ == 6 &&
                    command_ != LedPulseCommand.getDefaultInstance()) {
                command_ = LedPulseCommand.newBuilder((LedPulseCommand) command_)
                        .mergeFrom(value).buildPartial();
            } else {
                command_ = value;
            }
            commandCase_ = 6;
        }


        private void clearPulse() {
            if (commandCase_ == 6) {
                commandCase_ = 0;
                command_ = null;
            }
        }

        public static final int BLINK_FIELD_NUMBER = 7;

        public boolean hasBlink() {
            return commandCase_ == 7;
        }

        public LedBlinkCommand getBlink() {
            if (commandCase_ == 7) {
                return (LedBlinkCommand) command_;
            }
            return LedBlinkCommand.getDefaultInstance();
        }


        private void setBlink(LedBlinkCommand value) {
            value.getClass();
            command_ = value;
            commandCase_ = 7;
        }


        private void mergeBlink(LedBlinkCommand value) {
            value.getClass();
            if (commandCase_ == 7 &&
                    command_ != LedBlinkCommand.getDefaultInstance()) {
                command_ = LedBlinkCommand.newBuilder((LedBlinkCommand) command_)
                        .mergeFrom(value).buildPartial();
            } else {
                command_ = value;
            }
            commandCase_ = 7;
        }


        private void clearBlink() {
            if (commandCase_ == 7) {
                commandCase_ = 0;
                command_ = null;
            }
        }

        public static LedChannelCommand parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedChannelCommand parseFrom(
                ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedChannelCommand parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedChannelCommand parseFrom(
                ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedChannelCommand parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedChannelCommand parseFrom(
                byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedChannelCommand parseFrom(InputStream input) throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LedChannelCommand parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LedChannelCommand parseDelimitedFrom(InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static LedChannelCommand parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LedChannelCommand parseFrom(
                CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LedChannelCommand parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(LedChannelCommand prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }


        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        LedChannelCommand, Builder> implements
                LedChannelCommandOrBuilder {

            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public CommandCase
            getCommandCase() {
                return instance.getCommandCase();
            }

            public Builder clearCommand() {
                copyOnWrite();
                instance.clearCommand();
                return this;
            }


            public int getTypeValue() {
                return instance.getTypeValue();
            }


            public Builder setTypeValue(int value) {
                copyOnWrite();
                instance.setTypeValue(value);
                return this;
            }


            public LedCommand.CommandType getType() {
                return instance.getType();
            }


            public Builder setType(LedCommand.CommandType value) {
                copyOnWrite();
                instance.setType(value);
                return this;
            }


            public Builder clearType() {
                copyOnWrite();
                instance.clearType();
                return this;
            }


            public int getChannel() {
                return instance.getChannel();
            }


            public Builder setChannel(int value) {
                copyOnWrite();
                instance.setChannel(value);
                return this;
            }


            public Builder clearChannel() {
                copyOnWrite();
                instance.clearChannel();
                return this;
            }


            public boolean hasStop() {
                return instance.hasStop();
            }

            public LedStopCommand getStop() {
                return instance.getStop();
            }


            public Builder setStop(LedStopCommand value) {
                copyOnWrite();
                instance.setStop(value);
                return this;
            }


            public Builder setStop(
                    LedStopCommand.Builder builderForValue) {
                copyOnWrite();
                instance.setStop(builderForValue.build());
                return this;
            }


            public Builder mergeStop(LedStopCommand value) {
                copyOnWrite();
                instance.mergeStop(value);
                return this;
            }


            public Builder clearStop() {
                copyOnWrite();
                instance.clearStop();
                return this;
            }


            public boolean hasSet() {
                return instance.hasSet();
            }

            public LedSetCommand getSet() {
                return instance.getSet();
            }


            public Builder setSet(LedSetCommand value) {
                copyOnWrite();
                instance.setSet(value);
                return this;
            }


            public Builder setSet(
                    LedSetCommand.Builder builderForValue) {
                copyOnWrite();
                instance.setSet(builderForValue.build());
                return this;
            }


            public Builder mergeSet(LedSetCommand value) {
                copyOnWrite();
                instance.mergeSet(value);
                return this;
            }


            public Builder clearSet() {
                copyOnWrite();
                instance.clearSet();
                return this;
            }


            public boolean hasFade() {
                return instance.hasFade();
            }

            public LedFadeCommand getFade() {
                return instance.getFade();
            }


            public Builder setFade(LedFadeCommand value) {
                copyOnWrite();
                instance.setFade(value);
                return this;
            }


            public Builder setFade(
                    LedFadeCommand.Builder builderForValue) {
                copyOnWrite();
                instance.setFade(builderForValue.build());
                return this;
            }


            public Builder mergeFade(LedFadeCommand value) {
                copyOnWrite();
                instance.mergeFade(value);
                return this;
            }


            public Builder clearFade() {
                copyOnWrite();
                instance.clearFade();
                return this;
            }


            public boolean hasPulse() {
                return instance.hasPulse();
            }

            public LedPulseCommand getPulse() {
                return instance.getPulse();
            }


            public Builder setPulse(LedPulseCommand value) {
                copyOnWrite();
                instance.setPulse(value);
                return this;
            }


            public Builder setPulse(
                    LedPulseCommand.Builder builderForValue) {
                copyOnWrite();
                instance.setPulse(builderForValue.build());
                return this;
            }


            public Builder mergePulse(LedPulseCommand value) {
                copyOnWrite();
                instance.mergePulse(value);
                return this;
            }


            public Builder clearPulse() {
                copyOnWrite();
                instance.clearPulse();
                return this;
            }


            public boolean hasBlink() {
                return instance.hasBlink();
            }

            public LedBlinkCommand getBlink() {
                return instance.getBlink();
            }


            public Builder setBlink(LedBlinkCommand value) {
                copyOnWrite();
                instance.setBlink(value);
                return this;
            }


            public Builder setBlink(
                    LedBlinkCommand.Builder builderForValue) {
                copyOnWrite();
                instance.setBlink(builderForValue.build());
                return this;
            }


            public Builder mergeBlink(LedBlinkCommand value) {
                copyOnWrite();
                instance.mergeBlink(value);
                return this;
            }


            public Builder clearBlink() {
                copyOnWrite();
                instance.clearBlink();
                return this;
            }
        }

        @SuppressWarnings({"unchecked", "fallthrough"})
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new LedChannelCommand();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "command_",
                            "commandCase_",
                            "type_",
                            "channel_",
                            LedStopCommand.class,
                            LedSetCommand.class,
                            LedFadeCommand.class,
                            LedPulseCommand.class,
                            LedBlinkCommand.class,
                    };
                    String info =
                            "\u0000\u0007\u0001\u0000\u0001\u0007\u0007\u0000\u0000" +
                                    "\u0000\u0001\f\u0002\u000b\u0003<\u0000\u0004<\u0000\u0005<\u0000" +
                                    "\u0006<\u0000\u0007<\u0000";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<LedChannelCommand> parser = PARSER;
                    if (parser == null) {
                        synchronized (LedChannelCommand.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<LedChannelCommand>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final LedChannelCommand DEFAULT_INSTANCE;

        static {
            LedChannelCommand defaultInstance = new LedChannelCommand();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    LedChannelCommand.class, defaultInstance);
        }

        public static LedChannelCommand getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<LedChannelCommand> PARSER;

        public static Parser<LedChannelCommand> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public static final class LedStopCommand extends
            GeneratedMessageLite<LedStopCommand, LedStopCommand.Builder> implements
            LedStopCommandOrBuilder {
        private LedStopCommand() {
        }

        public static final int IDLE_VALUE_FIELD_NUMBER = 1;
        private boolean idleValue_;


        public boolean getIdleValue() {
            return idleValue_;
        }


        private void setIdleValue(boolean value) {

            idleValue_ = value;
        }


        private void clearIdleValue() {

            idleValue_ = false;
        }

        public static LedStopCommand parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedStopCommand parseFrom(
                ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedStopCommand parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedStopCommand parseFrom(
                ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedStopCommand parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedStopCommand parseFrom(
                byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedStopCommand parseFrom(InputStream input) throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LedStopCommand parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LedStopCommand parseDelimitedFrom(InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static LedStopCommand parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LedStopCommand parseFrom(
                CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LedStopCommand parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(LedStopCommand prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }


        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        LedStopCommand, Builder> implements
                LedStopCommandOrBuilder {

            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            public boolean getIdleValue() {
                return instance.getIdleValue();
            }


            public Builder setIdleValue(boolean value) {
                copyOnWrite();
                instance.setIdleValue(value);
                return this;
            }


            public Builder clearIdleValue() {
                copyOnWrite();
                instance.clearIdleValue();
                return this;
            }
        }

        @SuppressWarnings({"unchecked", "fallthrough"})
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new LedStopCommand();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "idleValue_",
                    };
                    String info =
                            "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000" +
                                    "\u0000\u0001\u0007";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<LedStopCommand> parser = PARSER;
                    if (parser == null) {
                        synchronized (LedStopCommand.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<LedStopCommand>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final LedStopCommand DEFAULT_INSTANCE;

        static {
            LedStopCommand defaultInstance = new LedStopCommand();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    LedStopCommand.class, defaultInstance);
        }

        public static LedStopCommand getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<LedStopCommand> PARSER;

        public static Parser<LedStopCommand> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public static final class LedSetCommand extends
            GeneratedMessageLite<LedSetCommand, LedSetCommand.Builder> implements
            LedSetCommandOrBuilder {
        private LedSetCommand() {
        }

        public static final int DUTY_FIELD_NUMBER = 1;
        private int duty_;


        public int getDuty() {
            return duty_;
        }


        private void setDuty(int value) {

            duty_ = value;
        }


        private void clearDuty() {

            duty_ = 0;
        }

        public static LedSetCommand parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedSetCommand parseFrom(
                ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedSetCommand parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedSetCommand parseFrom(
                ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedSetCommand parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedSetCommand parseFrom(
                byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedSetCommand parseFrom(InputStream input) throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LedSetCommand parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LedSetCommand parseDelimitedFrom(InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static LedSetCommand parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LedSetCommand parseFrom(
                CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LedSetCommand parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(LedSetCommand prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }


        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        LedSetCommand, Builder> implements
                LedSetCommandOrBuilder {

            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            public int getDuty() {
                return instance.getDuty();
            }


            public Builder setDuty(int value) {
                copyOnWrite();
                instance.setDuty(value);
                return this;
            }


            public Builder clearDuty() {
                copyOnWrite();
                instance.clearDuty();
                return this;
            }
        }

        @SuppressWarnings({"unchecked", "fallthrough"})
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new LedSetCommand();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "duty_",
                    };
                    String info =
                            "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000" +
                                    "\u0000\u0001\u000b";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<LedSetCommand> parser = PARSER;
                    if (parser == null) {
                        synchronized (LedSetCommand.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<LedSetCommand>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final LedSetCommand DEFAULT_INSTANCE;

        static {
            LedSetCommand defaultInstance = new LedSetCommand();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    LedSetCommand.class, defaultInstance);
        }

        public static LedSetCommand getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<LedSetCommand> PARSER;

        public static Parser<LedSetCommand> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public static final class LedFadeCommand extends
            GeneratedMessageLite<LedFadeCommand, LedFadeCommand.Builder> implements
            LedFadeCommandOrBuilder {
        private LedFadeCommand() {
        }

        public static final int DUTY_START_FIELD_NUMBER = 1;
        private int dutyStart_;


        public int getDutyStart() {
            return dutyStart_;
        }


        private void setDutyStart(int value) {

            dutyStart_ = value;
        }


        private void clearDutyStart() {

            dutyStart_ = 0;
        }

        public static final int DUTY_END_FIELD_NUMBER = 2;
        private int dutyEnd_;


        public int getDutyEnd() {
            return dutyEnd_;
        }


        private void setDutyEnd(int value) {

            dutyEnd_ = value;
        }


        private void clearDutyEnd() {

            dutyEnd_ = 0;
        }

        public static final int MILLIS_FIELD_NUMBER = 3;
        private int millis_;


        public int getMillis() {
            return millis_;
        }


        private void setMillis(int value) {

            millis_ = value;
        }


        private void clearMillis() {

            millis_ = 0;
        }

        public static LedFadeCommand parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedFadeCommand parseFrom(
                ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedFadeCommand parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedFadeCommand parseFrom(
                ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedFadeCommand parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedFadeCommand parseFrom(
                byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedFadeCommand parseFrom(InputStream input) throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LedFadeCommand parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LedFadeCommand parseDelimitedFrom(InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static LedFadeCommand parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LedFadeCommand parseFrom(
                CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LedFadeCommand parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(LedFadeCommand prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }


        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        LedFadeCommand, Builder> implements
                LedFadeCommandOrBuilder {

            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            public int getDutyStart() {
                return instance.getDutyStart();
            }


            public Builder setDutyStart(int value) {
                copyOnWrite();
                instance.setDutyStart(value);
                return this;
            }


            public Builder clearDutyStart() {
                copyOnWrite();
                instance.clearDutyStart();
                return this;
            }


            public int getDutyEnd() {
                return instance.getDutyEnd();
            }


            public Builder setDutyEnd(int value) {
                copyOnWrite();
                instance.setDutyEnd(value);
                return this;
            }


            public Builder clearDutyEnd() {
                copyOnWrite();
                instance.clearDutyEnd();
                return this;
            }


            public int getMillis() {
                return instance.getMillis();
            }


            public Builder setMillis(int value) {
                copyOnWrite();
                instance.setMillis(value);
                return this;
            }


            public Builder clearMillis() {
                copyOnWrite();
                instance.clearMillis();
                return this;
            }
        }

        @SuppressWarnings({"unchecked", "fallthrough"})
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new LedFadeCommand();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "dutyStart_",
                            "dutyEnd_",
                            "millis_",
                    };
                    String info =
                            "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000" +
                                    "\u0000\u0001\u000b\u0002\u000b\u0003\u000b";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<LedFadeCommand> parser = PARSER;
                    if (parser == null) {
                        synchronized (LedFadeCommand.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<LedFadeCommand>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final LedFadeCommand DEFAULT_INSTANCE;

        static {
            LedFadeCommand defaultInstance = new LedFadeCommand();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    LedFadeCommand.class, defaultInstance);
        }

        public static LedFadeCommand getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<LedFadeCommand> PARSER;

        public static Parser<LedFadeCommand> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public static final class LedPulseCommand extends
            GeneratedMessageLite<LedPulseCommand, LedPulseCommand.Builder> implements
            LedPulseCommandOrBuilder {
        private LedPulseCommand() {
        }

        public static final int DUTY_START_FIELD_NUMBER = 1;
        private int dutyStart_;


        public int getDutyStart() {
            return dutyStart_;
        }


        private void setDutyStart(int value) {

            dutyStart_ = value;
        }


        private void clearDutyStart() {

            dutyStart_ = 0;
        }

        public static final int DUTY_END_FIELD_NUMBER = 2;
        private int dutyEnd_;


        public int getDutyEnd() {
            return dutyEnd_;
        }


        private void setDutyEnd(int value) {

            dutyEnd_ = value;
        }


        private void clearDutyEnd() {

            dutyEnd_ = 0;
        }

        public static final int MILLIS_FIELD_NUMBER = 3;
        private int millis_;


        public int getMillis() {
            return millis_;
        }


        private void setMillis(int value) {

            millis_ = value;
        }


        private void clearMillis() {

            millis_ = 0;
        }

        public static final int HALF_CYCLES_FIELD_NUMBER = 4;
        private int halfCycles_;


        public int getHalfCycles() {
            return halfCycles_;
        }


        private void setHalfCycles(int value) {

            halfCycles_ = value;
        }


        private void clearHalfCycles() {

            halfCycles_ = 0;
        }

        public static LedPulseCommand parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedPulseCommand parseFrom(
                ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedPulseCommand parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedPulseCommand parseFrom(
                ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedPulseCommand parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedPulseCommand parseFrom(
                byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedPulseCommand parseFrom(InputStream input) throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LedPulseCommand parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LedPulseCommand parseDelimitedFrom(InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static LedPulseCommand parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LedPulseCommand parseFrom(
                CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LedPulseCommand parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(LedPulseCommand prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }


        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        LedPulseCommand, Builder> implements
                LedPulseCommandOrBuilder {

            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            public int getDutyStart() {
                return instance.getDutyStart();
            }


            public Builder setDutyStart(int value) {
                copyOnWrite();
                instance.setDutyStart(value);
                return this;
            }


            public Builder clearDutyStart() {
                copyOnWrite();
                instance.clearDutyStart();
                return this;
            }


            public int getDutyEnd() {
                return instance.getDutyEnd();
            }


            public Builder setDutyEnd(int value) {
                copyOnWrite();
                instance.setDutyEnd(value);
                return this;
            }


            public Builder clearDutyEnd() {
                copyOnWrite();
                instance.clearDutyEnd();
                return this;
            }


            public int getMillis() {
                return instance.getMillis();
            }


            public Builder setMillis(int value) {
                copyOnWrite();
                instance.setMillis(value);
                return this;
            }


            public Builder clearMillis() {
                copyOnWrite();
                instance.clearMillis();
                return this;
            }


            public int getHalfCycles() {
                return instance.getHalfCycles();
            }


            public Builder setHalfCycles(int value) {
                copyOnWrite();
                instance.setHalfCycles(value);
                return this;
            }


            public Builder clearHalfCycles() {
                copyOnWrite();
                instance.clearHalfCycles();
                return this;
            }
        }

        @SuppressWarnings({"unchecked", "fallthrough"})
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new LedPulseCommand();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "dutyStart_",
                            "dutyEnd_",
                            "millis_",
                            "halfCycles_",
                    };
                    String info =
                            "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000" +
                                    "\u0000\u0001\u000b\u0002\u000b\u0003\u000b\u0004\u000b";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<LedPulseCommand> parser = PARSER;
                    if (parser == null) {
                        synchronized (LedPulseCommand.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<LedPulseCommand>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final LedPulseCommand DEFAULT_INSTANCE;

        static {
            LedPulseCommand defaultInstance = new LedPulseCommand();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    LedPulseCommand.class, defaultInstance);
        }

        public static LedPulseCommand getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<LedPulseCommand> PARSER;

        public static Parser<LedPulseCommand> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public static final class LedBlinkCommand extends
            GeneratedMessageLite<LedBlinkCommand, LedBlinkCommand.Builder> implements
            LedBlinkCommandOrBuilder {
        private LedBlinkCommand() {
        }

        public static final int DUTY_START_FIELD_NUMBER = 1;
        private int dutyStart_;


        public int getDutyStart() {
            return dutyStart_;
        }


        private void setDutyStart(int value) {

            dutyStart_ = value;
        }


        private void clearDutyStart() {

            dutyStart_ = 0;
        }

        public static final int DUTY_END_FIELD_NUMBER = 2;
        private int dutyEnd_;


        public int getDutyEnd() {
            return dutyEnd_;
        }


        private void setDutyEnd(int value) {

            dutyEnd_ = value;
        }


        private void clearDutyEnd() {

            dutyEnd_ = 0;
        }

        public static final int MILLIS_FIELD_NUMBER = 3;
        private int millis_;


        public int getMillis() {
            return millis_;
        }


        private void setMillis(int value) {

            millis_ = value;
        }


        private void clearMillis() {

            millis_ = 0;
        }

        public static final int HALF_CYCLES_FIELD_NUMBER = 4;
        private int halfCycles_;


        public int getHalfCycles() {
            return halfCycles_;
        }


        private void setHalfCycles(int value) {

            halfCycles_ = value;
        }


        private void clearHalfCycles() {

            halfCycles_ = 0;
        }

        public static LedBlinkCommand parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedBlinkCommand parseFrom(
                ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedBlinkCommand parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedBlinkCommand parseFrom(
                ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedBlinkCommand parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedBlinkCommand parseFrom(
                byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedBlinkCommand parseFrom(InputStream input) throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LedBlinkCommand parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LedBlinkCommand parseDelimitedFrom(InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static LedBlinkCommand parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LedBlinkCommand parseFrom(
                CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LedBlinkCommand parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(LedBlinkCommand prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }


        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        LedBlinkCommand, Builder> implements
                LedBlinkCommandOrBuilder {

            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            public int getDutyStart() {
                return instance.getDutyStart();
            }


            public Builder setDutyStart(int value) {
                copyOnWrite();
                instance.setDutyStart(value);
                return this;
            }


            public Builder clearDutyStart() {
                copyOnWrite();
                instance.clearDutyStart();
                return this;
            }


            public int getDutyEnd() {
                return instance.getDutyEnd();
            }


            public Builder setDutyEnd(int value) {
                copyOnWrite();
                instance.setDutyEnd(value);
                return this;
            }


            public Builder clearDutyEnd() {
                copyOnWrite();
                instance.clearDutyEnd();
                return this;
            }


            public int getMillis() {
                return instance.getMillis();
            }


            public Builder setMillis(int value) {
                copyOnWrite();
                instance.setMillis(value);
                return this;
            }


            public Builder clearMillis() {
                copyOnWrite();
                instance.clearMillis();
                return this;
            }


            public int getHalfCycles() {
                return instance.getHalfCycles();
            }


            public Builder setHalfCycles(int value) {
                copyOnWrite();
                instance.setHalfCycles(value);
                return this;
            }


            public Builder clearHalfCycles() {
                copyOnWrite();
                instance.clearHalfCycles();
                return this;
            }
        }

        @SuppressWarnings({"unchecked", "fallthrough"})
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new LedBlinkCommand();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "dutyStart_",
                            "dutyEnd_",
                            "millis_",
                            "halfCycles_",
                    };
                    String info =
                            "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000" +
                                    "\u0000\u0001\u000b\u0002\u000b\u0003\u000b\u0004\u000b";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<LedBlinkCommand> parser = PARSER;
                    if (parser == null) {
                        synchronized (LedBlinkCommand.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<LedBlinkCommand>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final LedBlinkCommand DEFAULT_INSTANCE;

        static {
            LedBlinkCommand defaultInstance = new LedBlinkCommand();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    LedBlinkCommand.class, defaultInstance);
        }

        public static LedBlinkCommand getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<LedBlinkCommand> PARSER;

        public static Parser<LedBlinkCommand> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public static final class LedCommandStatusReport extends
            GeneratedMessageLite<LedCommandStatusReport, LedCommandStatusReport.Builder> implements
            LedCommandStatusReportOrBuilder {
        private LedCommandStatusReport() {
        }

        public static final int CHANNEL_MASK_SUCCESS_FIELD_NUMBER = 1;
        private int channelMaskSuccess_;


        public int getChannelMaskSuccess() {
            return channelMaskSuccess_;
        }


        private void setChannelMaskSuccess(int value) {

            channelMaskSuccess_ = value;
        }


        private void clearChannelMaskSuccess() {

            channelMaskSuccess_ = 0;
        }

        public static final int CHANNEL_MASK_FAILURE_FIELD_NUMBER = 2;
        private int channelMaskFailure_;

        public int getChannelMaskFailure() {
            return channelMaskFailure_;
        }

        private void setChannelMaskFailure(int value) {
            channelMaskFailure_ = value;
        }

        private void clearChannelMaskFailure() {
            channelMaskFailure_ = 0;
        }

        public static LedCommandStatusReport parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedCommandStatusReport parseFrom(
                ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedCommandStatusReport parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedCommandStatusReport parseFrom(
                ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedCommandStatusReport parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedCommandStatusReport parseFrom(
                byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedCommandStatusReport parseFrom(InputStream input) throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LedCommandStatusReport parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LedCommandStatusReport parseDelimitedFrom(InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static LedCommandStatusReport parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LedCommandStatusReport parseFrom(
                CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LedCommandStatusReport parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(LedCommandStatusReport prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }


        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        LedCommandStatusReport, Builder> implements
                LedCommandStatusReportOrBuilder {

            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            public int getChannelMaskSuccess() {
                return instance.getChannelMaskSuccess();
            }


            public Builder setChannelMaskSuccess(int value) {
                copyOnWrite();
                instance.setChannelMaskSuccess(value);
                return this;
            }


            public Builder clearChannelMaskSuccess() {
                copyOnWrite();
                instance.clearChannelMaskSuccess();
                return this;
            }

            public int getChannelMaskFailure() {
                return instance.getChannelMaskFailure();
            }

            public Builder setChannelMaskFailure(int value) {
                copyOnWrite();
                instance.setChannelMaskFailure(value);
                return this;
            }

            public Builder clearChannelMaskFailure() {
                copyOnWrite();
                instance.clearChannelMaskFailure();
                return this;
            }
        }

        @SuppressWarnings({"unchecked", "fallthrough"})
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new LedCommandStatusReport();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "channelMaskSuccess_",
                            "channelMaskFailure_",
                    };
                    String info =
                            "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000" +
                                    "\u0000\u0001\u000b\u0002\u000b";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<LedCommandStatusReport> parser = PARSER;
                    if (parser == null) {
                        synchronized (LedCommandStatusReport.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<LedCommandStatusReport>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final LedCommandStatusReport DEFAULT_INSTANCE;

        static {
            LedCommandStatusReport defaultInstance = new LedCommandStatusReport();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    LedCommandStatusReport.class, defaultInstance);
        }

        public static LedCommandStatusReport getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<LedCommandStatusReport> PARSER;

        public static Parser<LedCommandStatusReport> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public static final class LedFadeCompleteReport extends
            GeneratedMessageLite<LedFadeCompleteReport, LedFadeCompleteReport.Builder> implements
            LedFadeCompleteReportOrBuilder {
        private LedFadeCompleteReport() {
        }

        public static final int CHANNEL_MASK_FIELD_NUMBER = 1;
        private int channelMask_;


        public int getChannelMask() {
            return channelMask_;
        }


        private void setChannelMask(int value) {

            channelMask_ = value;
        }


        private void clearChannelMask() {

            channelMask_ = 0;
        }

        public static LedFadeCompleteReport parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedFadeCompleteReport parseFrom(
                ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedFadeCompleteReport parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedFadeCompleteReport parseFrom(
                ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedFadeCompleteReport parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedFadeCompleteReport parseFrom(
                byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedFadeCompleteReport parseFrom(InputStream input) throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LedFadeCompleteReport parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LedFadeCompleteReport parseDelimitedFrom(InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static LedFadeCompleteReport parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LedFadeCompleteReport parseFrom(
                CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LedFadeCompleteReport parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(LedFadeCompleteReport prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }


        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        LedFadeCompleteReport, Builder> implements
                LedFadeCompleteReportOrBuilder {

            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            public int getChannelMask() {
                return instance.getChannelMask();
            }


            public Builder setChannelMask(int value) {
                copyOnWrite();
                instance.setChannelMask(value);
                return this;
            }


            public Builder clearChannelMask() {
                copyOnWrite();
                instance.clearChannelMask();
                return this;
            }
        }

        @SuppressWarnings({"unchecked", "fallthrough"})
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new LedFadeCompleteReport();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "channelMask_",
                    };
                    String info =
                            "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000" +
                                    "\u0000\u0001\u000b";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<LedFadeCompleteReport> parser = PARSER;
                    if (parser == null) {
                        synchronized (LedFadeCompleteReport.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<LedFadeCompleteReport>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final LedFadeCompleteReport DEFAULT_INSTANCE;

        static {
            LedFadeCompleteReport defaultInstance = new LedFadeCompleteReport();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    LedFadeCompleteReport.class, defaultInstance);
        }

        public static LedFadeCompleteReport getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<LedFadeCompleteReport> PARSER;

        public static Parser<LedFadeCompleteReport> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public static final class LedReport extends
            GeneratedMessageLite<LedReport, LedReport.Builder> implements
            LedReportOrBuilder {
        private LedReport() {
        }

        private int reportCase_ = 0;
        private Object report_;

        public enum ReportCase {
            FADE_COMPLETE(1),
            COMMAND_STATUS(2),
            REPORT_NOT_SET(0),;
            private final int value;

            ReportCase(int value) {
                this.value = value;
            }

            @Deprecated
            public static ReportCase valueOf(int value) {
                return forNumber(value);
            }

            public static ReportCase forNumber(int value) {
                switch (value) {
                    case 1:
                        return FADE_COMPLETE;
                    case 2:
                        return COMMAND_STATUS;
                    case 0:
                        return REPORT_NOT_SET;
                    default:
                        return null;
                }
            }

            public int getNumber() {
                return this.value;
            }
        }

        public ReportCase
        getReportCase() {
            return ReportCase.forNumber(
                    reportCase_);
        }

        private void clearReport() {
            reportCase_ = 0;
            report_ = null;
        }

        public static final int FADE_COMPLETE_FIELD_NUMBER = 1;

        public boolean hasFadeComplete() {
            return reportCase_ == 1;
        }

        public LedFadeCompleteReport getFadeComplete() {
            if (reportCase_ == 1) {
                return (LedFadeCompleteReport) report_;
            }
            return LedFadeCompleteReport.getDefaultInstance();
        }


        private void setFadeComplete(LedFadeCompleteReport value) {
            value.getClass();
            report_ = value;
            reportCase_ = 1;
        }


        private void mergeFadeComplete(LedFadeCompleteReport value) {
            value.getClass();
            if (reportCase_ == 1 &&
                    report_ != LedFadeCompleteReport.getDefaultInstance()) {
                report_ = LedFadeCompleteReport.newBuilder((LedFadeCompleteReport) report_)
                        .mergeFrom(value).buildPartial();
            } else {
                report_ = value;
            }
            reportCase_ = 1;
        }


        private void clearFadeComplete() {
            if (reportCase_ == 1) {
                reportCase_ = 0;
                report_ = null;
            }
        }

        public static final int COMMAND_STATUS_FIELD_NUMBER = 2;

        public boolean hasCommandStatus() {
            return reportCase_ == 2;
        }

        public LedCommandStatusReport getCommandStatus() {
            if (reportCase_ == 2) {
                return (LedCommandStatusReport) report_;
            }
            return LedCommandStatusReport.getDefaultInstance();
        }


        private void setCommandStatus(LedCommandStatusReport value) {
            value.getClass();
            report_ = value;
            reportCase_ = 2;
        }


        private void mergeCommandStatus(LedCommandStatusReport value) {
            value.getClass();
            if (reportCase_ == 2 &&
                    report_ != LedCommandStatusReport.getDefaultInstance()) {
                report_ = LedCommandStatusReport.newBuilder((LedCommandStatusReport) report_)
                        .mergeFrom(value).buildPartial();
            } else {
                report_ = value;
            }
            reportCase_ = 2;
        }


        private void clearCommandStatus() {
            if (reportCase_ == 2) {
                reportCase_ = 0;
                report_ = null;
            }
        }

        public static LedReport parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedReport parseFrom(
                ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedReport parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedReport parseFrom(
                ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedReport parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LedReport parseFrom(
                byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LedReport parseFrom(InputStream input) throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LedReport parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LedReport parseDelimitedFrom(InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static LedReport parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LedReport parseFrom(
                CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LedReport parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(LedReport prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }


        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        LedReport, Builder> implements
                LedReportOrBuilder {

            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public ReportCase
            getReportCase() {
                return instance.getReportCase();
            }

            public Builder clearReport() {
                copyOnWrite();
                instance.clearReport();
                return this;
            }


            public boolean hasFadeComplete() {
                return instance.hasFadeComplete();
            }

            public LedFadeCompleteReport getFadeComplete() {
                return instance.getFadeComplete();
            }


            public Builder setFadeComplete(LedFadeCompleteReport value) {
                copyOnWrite();
                instance.setFadeComplete(value);
                return this;
            }


            public Builder setFadeComplete(
                    LedFadeCompleteReport.Builder builderForValue) {
                copyOnWrite();
                instance.setFadeComplete(builderForValue.build());
                return this;
            }


            public Builder mergeFadeComplete(LedFadeCompleteReport value) {
                copyOnWrite();
                instance.mergeFadeComplete(value);
                return this;
            }


            public Builder clearFadeComplete() {
                copyOnWrite();
                instance.clearFadeComplete();
                return this;
            }


            public boolean hasCommandStatus() {
                return instance.hasCommandStatus();
            }

            public LedCommandStatusReport getCommandStatus() {
                return instance.getCommandStatus();
            }


            public Builder setCommandStatus(LedCommandStatusReport value) {
                copyOnWrite();
                instance.setCommandStatus(value);
                return this;
            }


            public Builder setCommandStatus(
                    LedCommandStatusReport.Builder builderForValue) {
                copyOnWrite();
                instance.setCommandStatus(builderForValue.build());
                return this;
            }


            public Builder mergeCommandStatus(LedCommandStatusReport value) {
                copyOnWrite();
                instance.mergeCommandStatus(value);
                return this;
            }


            public Builder clearCommandStatus() {
                copyOnWrite();
                instance.clearCommandStatus();
                return this;
            }
        }

        @SuppressWarnings({"unchecked", "fallthrough"})
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new LedReport();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "report_",
                            "reportCase_",
                            LedFadeCompleteReport.class,
                            LedCommandStatusReport.class,
                    };
                    String info =
                            "\u0000\u0002\u0001\u0000\u0001\u0002\u0002\u0000\u0000" +
                                    "\u0000\u0001<\u0000\u0002<\u0000";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<LedReport> parser = PARSER;
                    if (parser == null) {
                        synchronized (LedReport.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<LedReport>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final LedReport DEFAULT_INSTANCE;

        static {
            LedReport defaultInstance = new LedReport();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    LedReport.class, defaultInstance);
        }

        public static LedReport getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<LedReport> PARSER;

        public static Parser<LedReport> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
