/*
 * Stand-in for the voice engine SDK's notify interface, which no registry serves: the engine's
 * events, delivered during Poll.
 */
package com.tencent.gcloud.voice;

public interface IGCloudVoiceNotify {

	void OnApplyMessageKey(int code);

	void OnDownloadFile(int code, String filePath, String fileID);

	void OnJoinRoom(int code, String roomName, int memberID);

	void OnMemberVoice(int[] members, int count);

	void OnPlayRecordedFile(int code, String filePath);

	void OnQuitRoom(int code, String roomName);

	void OnRecording(char[] data, int length);

	void OnSpeechToText(int code, String fileID, String result);

	void OnStatusUpdate(int code, String roomName, int memberID);

	void OnUploadFile(int code, String filePath, String fileID);
}
