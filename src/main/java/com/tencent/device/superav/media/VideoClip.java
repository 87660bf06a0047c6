package com.tencent.device.superav.media;

import com.tencent.qphone.base.util.QLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a time clip out of an MP4 whose header (ftyp, moov) and the part of mdat around the clip
 * were downloaded into a file at their own offsets, the rest being zeros. The clip keeps each
 * track's samples from clipStart ms for clipDuration ms (video from the key frame before the
 * start), leaves out samples that were not downloaded, and is written as a new MP4: the source's
 * sample descriptions and track headers with new sample tables and durations, then one mdat with
 * the samples, each track in one chunk.
 */
public class VideoClip
{
    private static final String TAG = "VideoClip";

    private final long clipStart;
    private final long clipDuration;

    private String sourcePath;
    private byte[] ftyp;
    private Box moov;
    private final List<Track> tracks = new ArrayList<Track>();
    private String outputPath;

    public VideoClip(long clipStart, long clipDuration)
    {
        this.clipStart = clipStart;
        this.clipDuration = clipDuration;
    }

    /**
     * Reads the source's boxes and sample tables; false when it has no moov, no mdat or no track.
     */
    public boolean loadSource(String path)
    {
        sourcePath = path;
        ftyp = null;
        moov = null;
        tracks.clear();
        RandomAccessFile file = null;
        try
        {
            file = new RandomAccessFile(path, "r");
            long length = file.length();
            long offset = 0;
            boolean mdatSeen = false;
            while (offset + 8 <= length)
            {
                file.seek(offset);
                long size = file.readInt() & 0xFFFFFFFFL;
                byte[] type = new byte[4];
                file.readFully(type);
                String boxType = new String(type, "ISO-8859-1");
                if (size == 1)
                {
                    size = file.readLong();
                }
                else if (size == 0)
                {
                    size = length - offset;
                }
                if (size < 8 || offset + size > length)
                {
                    break;
                }
                if ("ftyp".equals(boxType))
                {
                    ftyp = read(file, offset, (int) size);
                }
                else if ("moov".equals(boxType))
                {
                    moov = Box.parse(read(file, offset, (int) size), 0);
                }
                else if ("mdat".equals(boxType))
                {
                    mdatSeen = true;
                }
                offset += size;
            }
            if (moov == null || !mdatSeen)
            {
                return false;
            }
            for (Box trak : moov.children("trak"))
            {
                Track track = Track.read(trak);
                if (track != null)
                {
                    tracks.add(track);
                }
            }
            return !tracks.isEmpty();
        }
        catch (Exception e)
        {
            QLog.e(TAG, 1, "loadSource failed: " + e);
            return false;
        }
        finally
        {
            close(file);
        }
    }

    /**
     * Writes the clip to path; false when nothing of the clip was downloaded or the write fails.
     */
    public boolean saveClip(String path)
    {
        if (moov == null || tracks.isEmpty() || sourcePath == null)
        {
            return false;
        }
        RandomAccessFile source = null;
        OutputStream out = null;
        try
        {
            source = new RandomAccessFile(sourcePath, "r");
            List<Track> kept = new ArrayList<Track>();
            for (Track track : tracks)
            {
                if (track.select(source, clipStart, clipStart + clipDuration))
                {
                    kept.add(track);
                }
            }
            boolean hasVideo = false;
            for (Track track : kept)
            {
                hasVideo |= track.isVideo();
            }
            if (kept.isEmpty() || !hasVideo)
            {
                return false;
            }

            Box mvhd = moov.child("mvhd");
            long movieScale = timescaleOf(mvhd.data);
            long movieDuration = 0;
            for (Track track : kept)
            {
                movieDuration = Math.max(movieDuration, track.keptDuration() * movieScale / Math.max(1, track.timescale));
            }

            // The moov's size does not depend on the chunk offsets (32-bit each), so it is built
            // once to learn where the samples start, and again with the offsets.
            byte[] moovBytes = buildMoov(mvhd, kept, movieScale, movieDuration, 0);
            long dataStart = (ftyp == null ? 0 : ftyp.length) + moovBytes.length + 8;
            moovBytes = buildMoov(mvhd, kept, movieScale, movieDuration, dataStart);

            long dataSize = 0;
            for (Track track : kept)
            {
                dataSize += track.keptBytes();
            }
            File dir = new File(path).getParentFile();
            if (dir != null && !dir.exists())
            {
                dir.mkdirs();
            }
            out = new FileOutputStream(path);
            if (ftyp != null)
            {
                out.write(ftyp);
            }
            out.write(moovBytes);
            out.write(header((int) (dataSize + 8), "mdat"));
            byte[] buffer = new byte[64 * 1024];
            for (Track track : kept)
            {
                for (int i = track.first; i <= track.last; i++)
                {
                    if (!track.keep[i])
                    {
                        continue;
                    }
                    long remaining = track.sizes[i];
                    source.seek(track.offsets[i]);
                    while (remaining > 0)
                    {
                        int n = source.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                        if (n <= 0)
                        {
                            throw new IOException("source ends inside a sample");
                        }
                        out.write(buffer, 0, n);
                        remaining -= n;
                    }
                }
            }
            outputPath = path;
            return true;
        }
        catch (Exception e)
        {
            QLog.e(TAG, 1, "saveClip failed: " + e);
            return false;
        }
        finally
        {
            close(source);
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    // written already
                }
            }
        }
    }

    /**
     * Reads the written clip back: its tracks must have samples, all inside the file.
     */
    public boolean verify()
    {
        if (outputPath == null)
        {
            return false;
        }
        VideoClip check = new VideoClip(0, 0);
        if (!check.loadSource(outputPath))
        {
            return false;
        }
        long length = new File(outputPath).length();
        for (Track track : check.tracks)
        {
            if (track.offsets.length == 0)
            {
                return false;
            }
            for (int i = 0; i < track.offsets.length; i++)
            {
                if (track.offsets[i] + track.sizes[i] > length)
                {
                    return false;
                }
            }
        }
        return true;
    }

    private byte[] buildMoov(Box mvhd, List<Track> kept, long movieScale, long movieDuration, long dataStart) throws IOException
    {
        ByteArrayBuilder moovBody = new ByteArrayBuilder();
        moovBody.write(withDuration(mvhd.data, movieDuration));
        long chunkOffset = dataStart;
        for (Track track : kept)
        {
            moovBody.write(track.buildTrak(movieScale, chunkOffset));
            chunkOffset += track.keptBytes();
        }
        return box("moov", moovBody.toByteArray());
    }

    // --- box helpers ---

    static byte[] read(RandomAccessFile file, long offset, int size) throws IOException
    {
        byte[] data = new byte[size];
        file.seek(offset);
        file.readFully(data);
        return data;
    }

    static byte[] header(int size, String type)
    {
        ByteBuffer b = ByteBuffer.allocate(8);
        b.putInt(size);
        b.put(type.getBytes());
        return b.array();
    }

    static byte[] box(String type, byte[] payload)
    {
        ByteBuffer b = ByteBuffer.allocate(8 + payload.length);
        b.putInt(8 + payload.length);
        b.put(type.getBytes());
        b.put(payload);
        return b.array();
    }

    /**
     * The timescale of an mvhd or mdhd box (its whole bytes; the version byte follows the header).
     */
    static long timescaleOf(byte[] fullBox)
    {
        ByteBuffer b = ByteBuffer.wrap(fullBox);
        int version = fullBox[8] & 0xFF;
        b.position(version == 1 ? 8 + 4 + 16 : 8 + 4 + 8);
        return b.getInt() & 0xFFFFFFFFL;
    }

    /**
     * A copy of an mvhd or mdhd box with a new duration (after the timescale).
     */
    static byte[] withDuration(byte[] fullBox, long duration)
    {
        byte[] copy = fullBox.clone();
        ByteBuffer b = ByteBuffer.wrap(copy);
        int version = copy[8] & 0xFF;
        if (version == 1)
        {
            b.position(8 + 4 + 16 + 4);
            b.putLong(duration);
        }
        else
        {
            b.position(8 + 4 + 8 + 4);
            b.putInt((int) duration);
        }
        return copy;
    }

    /**
     * A copy of a tkhd box with a new duration (after the track id and a reserved word).
     */
    static byte[] tkhdWithDuration(byte[] fullBox, long duration)
    {
        byte[] copy = fullBox.clone();
        ByteBuffer b = ByteBuffer.wrap(copy);
        int version = copy[8] & 0xFF;
        if (version == 1)
        {
            b.position(8 + 4 + 16 + 8);
            b.putLong(duration);
        }
        else
        {
            b.position(8 + 4 + 8 + 8);
            b.putInt((int) duration);
        }
        return copy;
    }

    static void close(RandomAccessFile file)
    {
        if (file != null)
        {
            try
            {
                file.close();
            }
            catch (IOException e)
            {
                // nothing left to do
            }
        }
    }

    /**
     * A box with its whole bytes; the container types also hold their children.
     */
    static class Box
    {
        private static final String CONTAINERS = "moov trak mdia minf stbl dinf edts";

        String type;
        byte[] data;
        final List<Box> children = new ArrayList<Box>();

        static Box parse(byte[] bytes, int offset)
        {
            ByteBuffer b = ByteBuffer.wrap(bytes);
            b.position(offset);
            int size = b.getInt();
            byte[] type = new byte[4];
            b.get(type);
            Box box = new Box();
            box.type = new String(type);
            box.data = new byte[size];
            System.arraycopy(bytes, offset, box.data, 0, size);
            if (CONTAINERS.contains(box.type))
            {
                int child = 8;
                while (child + 8 <= size)
                {
                    int childSize = ByteBuffer.wrap(box.data, child, 4).getInt();
                    if (childSize < 8 || child + childSize > size)
                    {
                        break;
                    }
                    box.children.add(parse(box.data, child));
                    child += childSize;
                }
            }
            return box;
        }

        Box child(String type)
        {
            for (Box child : children)
            {
                if (child.type.equals(type))
                {
                    return child;
                }
            }
            return null;
        }

        List<Box> children(String type)
        {
            List<Box> found = new ArrayList<Box>();
            for (Box child : children)
            {
                if (child.type.equals(type))
                {
                    found.add(child);
                }
            }
            return found;
        }

        /**
         * The payload after the header and the full box's version and flags.
         */
        ByteBuffer fullBoxPayload()
        {
            ByteBuffer b = ByteBuffer.wrap(data);
            b.position(12);
            return b;
        }
    }

    /**
     * One track's sample table, and the samples the clip keeps.
     */
    static class Track
    {
        Box trak;
        Box tkhd;
        Box mdhd;
        Box hdlr;
        Box minfHeader;
        Box dinf;
        Box stsd;
        String handler;
        long timescale;
        long[] offsets;
        int[] sizes;
        long[] times;
        int[] deltas;
        int[] compositionOffsets;
        boolean[] sync;
        boolean hasSyncTable;
        boolean[] keep;
        int first;
        int last;

        boolean isVideo()
        {
            return "vide".equals(handler);
        }

        static Track read(Box trak)
        {
            Track t = new Track();
            t.trak = trak;
            t.tkhd = trak.child("tkhd");
            Box mdia = trak.child("mdia");
            if (t.tkhd == null || mdia == null)
            {
                return null;
            }
            t.mdhd = mdia.child("mdhd");
            t.hdlr = mdia.child("hdlr");
            Box minf = mdia.child("minf");
            if (t.mdhd == null || t.hdlr == null || minf == null)
            {
                return null;
            }
            for (Box child : minf.children)
            {
                if (child.type.endsWith("mhd"))
                {
                    t.minfHeader = child;
                }
            }
            t.dinf = minf.child("dinf");
            Box stbl = minf.child("stbl");
            if (stbl == null)
            {
                return null;
            }
            t.stsd = stbl.child("stsd");
            t.timescale = timescaleOf(t.mdhd.data);
            ByteBuffer h = t.hdlr.fullBoxPayload();
            h.getInt();
            byte[] handler = new byte[4];
            h.get(handler);
            t.handler = new String(handler);

            Box stsz = stbl.child("stsz");
            Box stco = stbl.child("stco");
            Box co64 = stbl.child("co64");
            Box stsc = stbl.child("stsc");
            Box stts = stbl.child("stts");
            if (t.stsd == null || stsz == null || (stco == null && co64 == null) || stsc == null || stts == null)
            {
                return null;
            }
            // sample sizes
            ByteBuffer b = stsz.fullBoxPayload();
            int fixedSize = b.getInt();
            int count = b.getInt();
            t.sizes = new int[count];
            for (int i = 0; i < count; i++)
            {
                t.sizes[i] = fixedSize != 0 ? fixedSize : b.getInt();
            }
            // chunk offsets
            b = (stco != null ? stco : co64).fullBoxPayload();
            int chunks = b.getInt();
            long[] chunkOffsets = new long[chunks];
            for (int i = 0; i < chunks; i++)
            {
                chunkOffsets[i] = stco != null ? (b.getInt() & 0xFFFFFFFFL) : b.getLong();
            }
            // samples per chunk, to each sample's offset
            b = stsc.fullBoxPayload();
            int entries = b.getInt();
            int[] firstChunk = new int[entries];
            int[] perChunk = new int[entries];
            for (int i = 0; i < entries; i++)
            {
                firstChunk[i] = b.getInt();
                perChunk[i] = b.getInt();
                b.getInt();
            }
            t.offsets = new long[count];
            int sample = 0;
            for (int chunk = 1, entry = 0; chunk <= chunks && sample < count; chunk++)
            {
                while (entry + 1 < entries && firstChunk[entry + 1] <= chunk)
                {
                    entry++;
                }
                long offset = chunkOffsets[chunk - 1];
                for (int k = 0; k < perChunk[entry] && sample < count; k++)
                {
                    t.offsets[sample] = offset;
                    offset += t.sizes[sample];
                    sample++;
                }
            }
            // decoding times
            b = stts.fullBoxPayload();
            entries = b.getInt();
            t.times = new long[count];
            t.deltas = new int[count];
            long time = 0;
            sample = 0;
            for (int i = 0; i < entries && sample < count; i++)
            {
                int n = b.getInt();
                int delta = b.getInt();
                for (int k = 0; k < n && sample < count; k++)
                {
                    t.times[sample] = time;
                    t.deltas[sample] = delta;
                    time += delta;
                    sample++;
                }
            }
            // composition offsets, if any
            Box ctts = stbl.child("ctts");
            if (ctts != null)
            {
                b = ctts.fullBoxPayload();
                entries = b.getInt();
                t.compositionOffsets = new int[count];
                sample = 0;
                for (int i = 0; i < entries && sample < count; i++)
                {
                    int n = b.getInt();
                    int offset = b.getInt();
                    for (int k = 0; k < n && sample < count; k++)
                    {
                        t.compositionOffsets[sample++] = offset;
                    }
                }
            }
            // key frames; without a table every sample is one
            t.sync = new boolean[count];
            Box stss = stbl.child("stss");
            t.hasSyncTable = stss != null;
            if (stss != null)
            {
                b = stss.fullBoxPayload();
                entries = b.getInt();
                for (int i = 0; i < entries; i++)
                {
                    int number = b.getInt();
                    if (number >= 1 && number <= count)
                    {
                        t.sync[number - 1] = true;
                    }
                }
            }
            else
            {
                for (int i = 0; i < count; i++)
                {
                    t.sync[i] = true;
                }
            }
            return t;
        }

        /**
         * Marks the samples from startMs to endMs that were downloaded; false when none is.
         */
        boolean select(RandomAccessFile source, long startMs, long endMs) throws IOException
        {
            int count = sizes.length;
            keep = new boolean[count];
            long startT = startMs * timescale / 1000L;
            long endT = endMs * timescale / 1000L;
            first = -1;
            last = -1;
            for (int i = 0; i < count; i++)
            {
                if (times[i] >= startT && times[i] < endT)
                {
                    if (first < 0)
                    {
                        first = i;
                    }
                    last = i;
                }
            }
            if (first < 0)
            {
                return false;
            }
            // Video starts at the key frame at or before the clip's start.
            while (isVideo() && first > 0 && !sync[first])
            {
                first--;
            }
            long length = source.length();
            for (int i = first; i <= last; i++)
            {
                keep[i] = offsets[i] + sizes[i] <= length && downloaded(source, offsets[i], sizes[i]);
            }
            // The kept video must begin with a key frame.
            while (first <= last && (!keep[first] || (isVideo() && !sync[first])))
            {
                keep[first] = false;
                first++;
            }
            while (last >= first && !keep[last])
            {
                last--;
            }
            return first <= last;
        }

        /**
         * A sample of zeros only was not downloaded.
         */
        private static boolean downloaded(RandomAccessFile source, long offset, int size) throws IOException
        {
            byte[] data = new byte[Math.min(size, 4096)];
            long remaining = size;
            long position = offset;
            while (remaining > 0)
            {
                int n = (int) Math.min(data.length, remaining);
                source.seek(position);
                source.readFully(data, 0, n);
                for (int i = 0; i < n; i++)
                {
                    if (data[i] != 0)
                    {
                        return true;
                    }
                }
                remaining -= n;
                position += n;
            }
            return false;
        }

        long keptBytes()
        {
            long total = 0;
            for (int i = first; i <= last; i++)
            {
                if (keep[i])
                {
                    total += sizes[i];
                }
            }
            return total;
        }

        int keptCount()
        {
            int n = 0;
            for (int i = first; i <= last; i++)
            {
                if (keep[i])
                {
                    n++;
                }
            }
            return n;
        }

        long keptDuration()
        {
            long total = 0;
            for (int i = first; i <= last; i++)
            {
                if (keep[i])
                {
                    total += deltas[i];
                }
            }
            return total;
        }

        byte[] buildTrak(long movieScale, long chunkOffset) throws IOException
        {
            long duration = keptDuration();
            ByteArrayBuilder stbl = new ByteArrayBuilder();
            stbl.write(stsd.data);
            stbl.write(buildStts());
            if (compositionOffsets != null)
            {
                stbl.write(buildCtts());
            }
            if (hasSyncTable)
            {
                stbl.write(buildStss());
            }
            // one chunk holding every kept sample
            stbl.write(fullBox("stsc", new int[] {1, 1, keptCount(), 1}));
            stbl.write(buildStsz());
            stbl.write(fullBox("stco", new int[] {1, (int) chunkOffset}));

            ByteArrayBuilder minf = new ByteArrayBuilder();
            if (minfHeader != null)
            {
                minf.write(minfHeader.data);
            }
            if (dinf != null)
            {
                minf.write(dinf.data);
            }
            minf.write(box("stbl", stbl.toByteArray()));

            ByteArrayBuilder mdia = new ByteArrayBuilder();
            mdia.write(withDuration(mdhd.data, duration));
            mdia.write(hdlr.data);
            mdia.write(box("minf", minf.toByteArray()));

            ByteArrayBuilder trakBody = new ByteArrayBuilder();
            trakBody.write(tkhdWithDuration(tkhd.data, duration * movieScale / Math.max(1, timescale)));
            trakBody.write(box("mdia", mdia.toByteArray()));
            return box("trak", trakBody.toByteArray());
        }

        private byte[] buildStts()
        {
            List<int[]> runs = new ArrayList<int[]>();
            for (int i = first; i <= last; i++)
            {
                if (!keep[i])
                {
                    continue;
                }
                int[] run = runs.isEmpty() ? null : runs.get(runs.size() - 1);
                if (run != null && run[1] == deltas[i])
                {
                    run[0]++;
                }
                else
                {
                    runs.add(new int[] {1, deltas[i]});
                }
            }
            return runsBox("stts", runs);
        }

        private byte[] buildCtts()
        {
            List<int[]> runs = new ArrayList<int[]>();
            for (int i = first; i <= last; i++)
            {
                if (!keep[i])
                {
                    continue;
                }
                int[] run = runs.isEmpty() ? null : runs.get(runs.size() - 1);
                if (run != null && run[1] == compositionOffsets[i])
                {
                    run[0]++;
                }
                else
                {
                    runs.add(new int[] {1, compositionOffsets[i]});
                }
            }
            return runsBox("ctts", runs);
        }

        private byte[] buildStss()
        {
            List<Integer> numbers = new ArrayList<Integer>();
            int number = 0;
            for (int i = first; i <= last; i++)
            {
                if (!keep[i])
                {
                    continue;
                }
                number++;
                if (sync[i])
                {
                    numbers.add(number);
                }
            }
            int[] values = new int[numbers.size() + 1];
            values[0] = numbers.size();
            for (int i = 0; i < numbers.size(); i++)
            {
                values[i + 1] = numbers.get(i);
            }
            return fullBox("stss", values);
        }

        private byte[] buildStsz()
        {
            int n = keptCount();
            int[] values = new int[n + 2];
            values[0] = 0;
            values[1] = n;
            int k = 2;
            for (int i = first; i <= last; i++)
            {
                if (keep[i])
                {
                    values[k++] = sizes[i];
                }
            }
            return fullBox("stsz", values);
        }

        private static byte[] runsBox(String type, List<int[]> runs)
        {
            int[] values = new int[runs.size() * 2 + 1];
            values[0] = runs.size();
            for (int i = 0; i < runs.size(); i++)
            {
                values[1 + i * 2] = runs.get(i)[0];
                values[2 + i * 2] = runs.get(i)[1];
            }
            return fullBox(type, values);
        }

        /**
         * A version 0 full box whose payload is the given 32-bit values.
         */
        private static byte[] fullBox(String type, int[] values)
        {
            ByteBuffer b = ByteBuffer.allocate(4 + values.length * 4);
            b.putInt(0);
            for (int value : values)
            {
                b.putInt(value);
            }
            return box(type, b.array());
        }
    }

    /**
     * A growing byte array.
     */
    static class ByteArrayBuilder extends java.io.ByteArrayOutputStream
    {
        @Override
        public void write(byte[] b)
        {
            write(b, 0, b.length);
        }
    }
}
